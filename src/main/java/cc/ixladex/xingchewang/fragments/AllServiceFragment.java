/*
 * Shows one shop's header card above a list of its services and routes a tapped service to a
 * detail screen. The caller hands in the shop through setUserId(ShangJia.Datum) before the views
 * exist, because init reads it at once to fill the header and start getAllServer. The network
 * reply is parsed, given a fixed first entry and filtered. upAllServer then binds the result and
 * installs the click handler that opens the next fragment through the main activity. The phone and
 * chat buttons read the same shop record.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.models.AllServer;
import cc.ixladex.xingchewang.models.Server;
import cc.ixladex.xingchewang.models.ServerInfo;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.WNserver;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_server_all)
public class AllServiceFragment extends BaseFragment {
    @ViewById
    ImageView back;

    @ViewById
    ListView listview;
    /**
     * Host activity, cast in init; the back button, the chat button and the type-0 service click
     * navigate through it.
     */
    MainActivity_ mainActivity;
    /**
     * Header card inflated from v_shop; the five text views below are looked up inside it, not in
     * the fragment layout.
     */
    View shop;
    TextView tv_shop_name;
    TextView tv_shop_address;
    TextView tv_hpl;
    TextView tv_pls;
    TextView tv_cjs;

    /**
     * Shop record set by setUserId before init runs; the header, the call and chat buttons and the
     * service request all read it.
     */
    ShangJia.Datum datum;
    ServerInfo serverInfo;
    int ichengjiao = 0;
    WNserver.Datum datum1;

    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
        // Inflated with no parent; the ListView becomes its parent once it is added as a header
        // below.
        shop = LayoutInflater.from(mainActivity).inflate(R.layout.v_shop, null);

        tv_shop_name = (TextView) shop.findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) shop.findViewById(R.id.tv_shop_address);
        tv_hpl = (TextView) shop.findViewById(R.id.tv_hpl);
        tv_pls = (TextView) shop.findViewById(R.id.tv_pls);
        tv_cjs = (TextView) shop.findViewById(R.id.tv_cjs);

        //添加商家信息
        tv_shop_name.setText(datum.getUserComName());

        tv_shop_address.setText("地址：" + datum.getUserComAddress());
        tv_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen opens only when userComMapJ and userComMapW are both non-null and
                // non-empty; otherwise a toast reports that there is no map data.
                if (datum.userComMapJ != null && datum.userComMapW != null
                        && !"".equals(datum.userComMapJ) && !"".equals(datum.userComMapW)) {
                    Intent intent = new Intent(mainActivity, MapActivity.class);
                    intent.putExtra("j", datum.userComMapJ);
                    intent.putExtra("w", datum.userComMapW);
                    intent.putExtra("address", datum.getUserComAddress());
                    startActivity(intent);
                } else {
                    showToast("暂无地图信息");
                }
            }
        });
        // A rating of zero is shown as 100%, and the 100 is written back into the record itself,
        // so the record keeps it afterwards.
        if (datum.hpl == 0) {
            datum.hpl = 100;
        }
        tv_hpl.setText("好评" + datum.hpl + "%");
        tv_pls.setText("(" + datum.pls + "人评论)");
        tv_cjs.setText("成交" + datum.cjl + "人");


        // The header is attached here, while the adapter is set later in upAllServer, once the
        // request has returned.
        listview.addHeaderView(shop);

        if (datum != null) {
            getAllServer(datum.getUserId());
        }

    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    /**
     * Must be called before the fragment's views are built, since init reads the record
     * immediately.
     */
    public void setUserId(ShangJia.Datum datum) {
        this.datum = datum;
    }

    public void setUserId(WNserver.Datum datum) {
        this.datum1 = datum;
    }

    @Click(R.id.kefu)
    void kefu() {
        // A missing login record or a missing token sends the user to the login screen instead of
        // opening the chat.
        if (UserInfo.getUserLogin().getData() == null || UserInfo.getUserLogin().getData().token == null) {
            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        } else {
            // The chat opens only when the RongIM instance exists, with the shop's user id as the
            // target and its company name as the title; otherwise the tap does nothing.
            if (RongIM.getInstance() != null) {
                //客户
                RongIM.getInstance().startPrivateChat(mainActivity, "" + datum.getUserId(), "" + datum.getUserComName());
            }
        }
    }

    @Click(R.id.call)
    void call() {
        final List<String> telList = new ArrayList<>();
        // The shop's phone field may hold several numbers separated by commas; for example "a,b"
        // gives two rows in the dialog.
        String[] strs = datum.getUserComTel().split(",");
        for (int i = 0; i < strs.length; i++) {
            telList.add(strs[i]);
        }
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        alDialog.show();
        QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity, R.layout.item_list_dialog, telList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_list, item);
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row dials that number directly through ACTION_CALL, which needs the
                // CALL_PHONE permission, and then closes the dialog.
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();
            }
        });
    }

    /**
     * Asks service/findAllService for the shop's services, keyed by the shop's user id; the reply
     * arrives in a callback.
     */
    void getAllServer(int id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + id);
        ServerRequest.send("service/findAllService", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                AllServer allServer = gson.fromJson(responseInfo.result, AllServer.class);
                List<Server> list = new ArrayList<Server>();
                // A fixed entry of type 0 always leads the list, ahead of the server's items, and
                // the filter below keeps it because it removes only type 1.
                list.add(new Server("验车服务", 0));
                for (int i = 0; i < allServer.getData().size(); i++) {
                    list.add(allServer.getData().get(i));
                }
                // The list is bound only on code 200; any other code shows a failure toast and
                // leaves the list with no adapter.
                if (allServer.getCode() == 200) {
                    if (list.size() > 0) {

                        // Removes every type-1 entry in place. For example, types [0,1,2,1,3]
                        // become [0,2,3]: after the removal at index 1, i drops to 0, the loop
                        // raises it back to 1, and the 2 that moved there is checked.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getLeixing() == 1) {
                                list.remove(list.get(i));
                                // stay on this index, the next item has moved into it
                                i--;
                            }
                        }

                        upAllServer(list);
                    } else {
                        showToast("未查询到服务");
                    }
                } else {
                    showToast("获取商家服务信息失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接失败");
            }
        });
    }

    /**
     * Binds the filtered list and installs the click handler; the listener captures lis, so the
     * adapter rows and the click lookups share one list.
     */
    void upAllServer(final List<Server> lis) {
        QuickAdapter<Server> adapter = new QuickAdapter<Server>(getActivity(), R.layout.items_server, lis) {
            @Override
            protected void convert(BaseAdapterHelper helper, Server item) {
                helper.setText(R.id.name, item.getName());
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the shop header view
                if (position < 1) {
                    return;
                }
                // The list index is position minus one because of the header: position 1 maps to
                // lis.get(0), the fixed type-0 entry, which opens ServerCarFragment_. Types 0, 2,
                // 3 and 4 each open a fragment; any other type does nothing.
                switch (lis.get(position - 1).getLeixing()) {
                    case 0:
                        ServerCarFragment_ serverCarFragment = new ServerCarFragment_();
                        serverCarFragment.setUserId(datum);
                        // Each case registers the new instance with the activity under its class
                        // and then shows it by class, so registering must come before showing.
                        mainActivity.addFragmentToMap(ServerCarFragment_.class, serverCarFragment);
                        mainActivity.showFragment(ServerCarFragment_.class);
                        break;

                    case 3:
                        BaoXianDetailFragment_ bxFragment = new BaoXianDetailFragment_();
                        bxFragment.setUserId(datum);
                        mainActivity_.addFragmentToMap(BaoXianDetailFragment_.class, bxFragment);
                        mainActivity_.showFragment(BaoXianDetailFragment_.class);
                        break;
                    case 4:
                        BxOtherFragment_ otherBxFragment = new BxOtherFragment_();
                        otherBxFragment.setServerInfo(datum);
                        mainActivity_.addFragmentToMap(BxOtherFragment_.class, otherBxFragment);
                        mainActivity_.showFragment(BxOtherFragment_.class);
                        break;
                    case 2:
                        ServerInfoFragment_ serverInfoFragment = new ServerInfoFragment_();
                        // Only this case passes the tapped Server itself; the other cases pass the
                        // shop record.
                        serverInfoFragment.setServerInfo(lis.get(position - 1));
                        mainActivity_.addFragmentToMap(ServerInfoFragment_.class, serverInfoFragment);
                        mainActivity_.showFragment(ServerInfoFragment_.class);
                        break;
                }
            }
        });
    }

    /**
     * AndroidAnnotations runs this on the UI thread, so the network callbacks can call it from
     * whatever thread they run on.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }
}
