/*
 * Shows one shop's details as a header above a list of provinces and lets the user open a
 * province, chat with the shop or phone it. setUserId(ShangJia.Datum) must run before init,
 * because init reads that shop record straight away to fill the header and later hands it to the
 * province screen. init builds the header, then getShengList posts to "user/findProvince" and
 * passes the parsed provinces to setServerList, which binds them to the list. Chat goes through
 * RongIM only for a logged-in user, and calling shows a dialog of the shop's comma-separated phone
 * numbers.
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
import cc.ixladex.xingchewang.models.ServerInfo;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.Sheng;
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

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_server_vehicle_inspection)
public class ServerCarFragment extends BaseFragment {
    @ViewById
    ListView listview;
    @ViewById
    ImageView back;
    MainActivity_ mainActivity;
    View shop;
    TextView tv_shop_name;
    TextView tv_shop_address;
    TextView tv_hpl;
    TextView tv_pls;
    TextView tv_cjs;
    ShangJia.Datum datum;
    int ichengjiao = 0;
    List<Sheng.data> shengList = new ArrayList<Sheng.data>();
    WNserver.Datum datum1;
    ServerInfo serverInfo;

    @AfterViews
    void init() {

        mainActivity = (MainActivity_) getActivity();
        // The header is inflated without a parent, so its text views are looked up on it directly
        // rather than through @ViewById, which only covers views in the fragment layout.
        shop = LayoutInflater.from(mainActivity).inflate(R.layout.v_shop, null);
        tv_shop_name = (TextView) shop.findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) shop.findViewById(R.id.tv_shop_address);
        tv_hpl = (TextView) shop.findViewById(R.id.tv_hpl);
        tv_pls = (TextView) shop.findViewById(R.id.tv_pls);
        tv_cjs = (TextView) shop.findViewById(R.id.tv_cjs);
        tv_shop_name.setText(datum.getUserComName());
        tv_shop_address.setText("地址：" + datum.getUserComAddress());
        tv_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A map is opened only when both coordinates are non-null and non-empty; otherwise
                // a toast is shown instead.
                if (datum.userComMapJ != null && datum.userComMapW != null && !"".equals(datum.userComMapJ) && !"".equals(datum.userComMapW)) {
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
        // A rating of zero is shown as full, so hpl 0 displays as "好评100%". The value is written
        // back into the shared datum, which the province screen later receives.
        if (datum.hpl == 0) {
            datum.hpl = 100;
        }
        tv_hpl.setText("好评" + datum.hpl + "%");
        tv_pls.setText("(" + datum.pls + "人评论)");
        tv_cjs.setText("成交" + datum.cjl + "人");

        // The header is added before setServerList calls setAdapter, and it takes list position 0,
        // which moves every province down one position.
        listview.addHeaderView(shop);

        if (datum != null) {
            getShengList();
        }

    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    public void setUserId(ShangJia.Datum datum) {
        this.datum = datum;
    }

    public void setUserId(WNserver.Datum datum1) {
        this.datum1 = datum1;
    }

    void getShengList() {
        RequestParams params = new RequestParams();
        // Asks for page 0 with a page size of 1000, so one request is meant to return the whole
        // province list.
        params.addBodyParameter("pageSize", "1000");
        params.addBodyParameter("pageIndex", "0");
        dialogText.setText("正在加载...");
        // The loading dialog inherited from BaseFragment stays up until one of the two callbacks
        // dismisses it.
        dialog.show();
        ServerRequest.send("user/findProvince", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Sheng sheng = gson.fromJson(responseInfo.result, Sheng.class);
                // Only code 200 counts as success. Any other code leaves the list empty and shows
                // a failure toast.
                if (sheng.code == 200) {
                    // Results are appended to the field rather than replacing it, so a second load
                    // would duplicate the provinces.
                    shengList.addAll(sheng.data);
                    setServerList(shengList);
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("与服务器链接失败");
            }
        });

    }


    void setServerList(final List<Sheng.data> sList) {
        QuickAdapter<Sheng.data> quickAdapter = new QuickAdapter<Sheng.data>(mainActivity, R.layout.items_vehicle_inspection_server, sList) {
            @Override
            protected void convert(BaseAdapterHelper helper, Sheng.data item) {
                helper.setText(R.id.name, item.brand);
            }
        };
        listview.setAdapter(quickAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the shop header view
                if (position > 0) {
                    ServerShiFragment cityFragment = new ServerShiFragment_();
                    cityFragment.datum = datum;
                    // Subtracting one undoes the header offset, so tapping position 3 opens sList
                    // entry 2.
                    cityFragment.sheng = sList.get(position - 1);
                    // The new fragment is registered with the activity before it is shown, and it
                    // carries both the shop and the chosen province.
                    mainActivity.addFragmentToMap(ServerShiFragment_.class, cityFragment);
                    mainActivity.showFragment(ServerShiFragment_.class);
                }
            }
        });
    }

    @Click(R.id.kefu)
    void kefu() {
        // Chat needs both login data and a token. Without them the user is sent to the login
        // fragment instead.
        if (UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().token != null) {
            if (RongIM.getInstance() != null) {
                // Appending "" turns the id and company name into the strings that
                // startPrivateChat expects.
                RongIM.getInstance().startPrivateChat(mainActivity, datum.getUserId() + "", datum.getUserComName() + "");
            }
        } else {
            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        }

    }

    /**
     * 拨打电话
     */
    @Click(R.id.call)
    void call() {
        final List<String> telList = new ArrayList<String>();
        // Each comma-separated part becomes one dialog row, so "111,222" gives two numbers. An
        // empty tel string still yields one empty row.
        String[] strs = datum.getUserComTel().split(",");
        for (int i = 0; i < strs.length; i++) {
            telList.add(strs[i]);
        }
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        // Touching outside does not close the dialog. Choosing a number dismisses it after the
        // call starts.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog list has no header, so position indexes telList directly. ACTION_CALL
                // dials at once rather than opening the dialer, which needs the CALL_PHONE
                // permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();
            }
        });
    }

    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

}
