/*
 * Shows a shop's insurance page: the shop header, an HTML description of its other insurance
 * offering, and a form that submits an insurance inquiry order. setUserId(ShangJia.Datum) must be
 * called first, since init fills the header from that record and getDetail sends its user id.
 * getDetail stores the first returned item in otherBx; that item fills the WebView and enables the
 * other-insurance link. Submitting sends order/inquiry, pops back screens, calls the main
 * fragment's onOrderForm with orderType 3, and may open the order detail. Both requests show the
 * loading dialog inherited from BaseFragment.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.models.Order;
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

@EFragment(R.layout.fragment_baoxian_detail)
public class BaoXianDetailFragment extends BaseFragment {
    @ViewById
    ImageView back;

    /**
     * Displays the HTML content of the first item returned by getDetail.
     */
    @ViewById
    WebView wb_other;
    @ViewById
    LinearLayout ll_other_bx;
    @ViewById
    EditText et_name;
    @ViewById
    EditText et_carNum;
    @ViewById
    EditText et_tel;
    @ViewById
    CheckBox cb_all;
    @ViewById
    TextView tv_submit;
    MainActivity_ mainActivity;
    @ViewById(R.id.tv_shop_name)
    TextView tv_shop_name;
    @ViewById
    TextView tv_shop_address;
    @ViewById
    TextView tv_hpl;
    @ViewById
    TextView tv_pls;
    @ViewById
    TextView tv_cjs;

    ShangJia.Datum datum;
    /**
     * First item from service/findServiceOtherBx, and null until a reply with data arrives;
     * otherBx() checks it to decide whether the link may open.
     */
    WNserver.Datum otherBx;
    ServerInfo serverInfo;
    int ichengjiao = 0;
    WNserver.Datum datum1;


    @AfterViews
    void init() {
        // Here the header views belong to this fragment's own layout, so they are filled directly
        // from datum.
        mainActivity = (MainActivity_) getActivity();

        //添加商家信息
        tv_shop_name.setText(datum.getUserComName());

        tv_shop_address.setText("地址：" + datum.getUserComAddress());
        tv_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen opens only when userComMapJ and userComMapW are both non-null and
                // non-empty.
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

        // Makes the WebView reflow the server's HTML into one column and load zoomed out to fit
        // the content width.
        wb_other.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wb_other.getSettings().setLoadWithOverviewMode(true);

        // A rating of zero is shown as 100%, and the 100 is stored back into the record.
        if (datum.hpl == 0) {
            datum.hpl = 100;
        }
        tv_hpl.setText("好评" + datum.hpl + "%");
        tv_pls.setText("(" + datum.pls + "人评论)");
        tv_cjs.setText("成交" + datum.cjl + "人");

        // Runs after the header is filled; the shared loading dialog stays up until the reply or
        // the failure arrives.
        getDetail();

    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    public void setUserId(ShangJia.Datum datum) {
        this.datum = datum;
    }

    public void setUserId(WNserver.Datum datum) {
        this.datum1 = datum;
    }

    @Click(R.id.tv_submit)
    void submitBaoXian() {
        // Only a logged-in user with userType 1 may submit; a missing login record leads to the
        // login screen, and any other user type gets a toast.
        if (UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().getUserType() == 1) {
            String name = et_name.getText().toString().trim();
            String carNum = et_carNum.getText().toString().trim();
            String tel = et_tel.getText().toString().trim();
            // The fields are checked in the order name, plate, phone, and only the first empty one
            // is reported; because the values are trimmed first, input of only spaces counts as
            // empty.
            if (name.equals("")) {
                showToast("请输入车主姓名");
            } else if (carNum.equals("")) {
                showToast("请输入车牌号");
            } else if (tel.equals("")) {
                showToast("请输入手机号");
            } else {
                RequestParams params = new RequestParams();
                String url = "order/inquiry";
                params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
                params.addBodyParameter("bxName", name + "");
                params.addBodyParameter("bxChepai", carNum + "");
                params.addBodyParameter("bxTel", tel + "");

                int isAll;

                // The flag is inverted from the checkbox: checked sends isAll 0, unchecked sends
                // 1.
                if (cb_all.isChecked()) {
                    isAll = 0;
                } else {
                    isAll = 1;
                }

                params.addBodyParameter("isAll", isAll + "");


                // The order is addressed to the shop's user id, while userId above is the
                // logged-in customer.
                params.addBodyParameter("orderUserId", datum.getUserId() + "");

                dialogText.setText("正在提交");
                dialog.show();
                ServerRequest.send(url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed before parsing in this callback, and likewise in onFailure, so
                        // the dialog closes whatever the reply holds.
                        dialog.dismiss();
                        Logger.e(responseInfo.result);
                        Gson gson = new Gson();
                        Order order = gson.fromJson(responseInfo.result, Order.class);

                        if (order.code == 200) {
                            showToast("提交成功！");
                            // Pops two screens, plus a third when datum is non-null, before the
                            // main fragment is looked up.
                            mainActivity.backFragment();
                            mainActivity.backFragment();
                            if (datum != null) {
                                mainActivity.backFragment();
                            }
                            MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                            // orderType is 3 only around the onOrderForm call and is then set back
                            // to 1.
                            mainFragment.orderType = 3;
                            mainFragment.onOrderForm();
                            mainFragment.orderType = 1;

                            // When the checkbox is left unchecked, the new order's detail screen
                            // opens at once with ordertype 0 and servertype 2; with the box
                            // checked, the flow ends after the screens are popped.
                            if (!cb_all.isChecked()) {
                                OrderInfoFragment_ payFragment = new OrderInfoFragment_();
                                payFragment.setDatum(order.data);
                                payFragment.setOrdertype(0);
                                payFragment.setServerType(2);
                                mainActivity.addFragmentToMap(OrderInfoFragment_.class, payFragment);
                                mainActivity.showFragment(OrderInfoFragment_.class);
                            }
                        } else {
                            // Replies with any code other than 200 show the server's own message
                            // text.
                            showToast(order.message);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        showToast("与服务器连接失败");
                    }
                });
            }

        } else if (UserInfo.getUserLogin().getData() == null) {
            showToast("请先登录个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        } else {
            showToast("请登录个人用户");
        }
    }

    @Click(R.id.ll_other_bx)
    void otherBx() {
        // The link works only after getDetail has found at least one item; it hands the shop
        // record, not otherBx, to BxOtherFragment_.
        if (otherBx != null) {
            BxOtherFragment_ serverInfoFragment = new BxOtherFragment_();
            serverInfoFragment.setServerInfo(datum);
            mainActivity.addFragmentToMap(BxOtherFragment_.class, serverInfoFragment);
            mainActivity.showFragment(BxOtherFragment_.class);
        } else {
            showToast("暂未提供其他保险");
        }
    }

    /**
     * Requests the shop's other-insurance content by the shop's user id.
     */
    void getDetail() {
        RequestParams params = new RequestParams();
        String url = "service/findServiceOtherBx";
        params.addBodyParameter("userId", datum.getUserId() + "");
        dialogText.setText("正在加载");
        dialog.show();
        ServerRequest.send(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                WNserver servers = gson.fromJson(responseInfo.result, WNserver.class);

                // Only a 200 reply with at least one item is used; anything else leaves the
                // WebView and otherBx unchanged and shows no toast.
                if (servers.getCode() == 200 && servers.getData().size() > 0) {
                    otherBx = servers.getData().get(0);
                    // The item's neirong field is loaded as UTF-8 HTML; with a null base URL it
                    // has no page origin to resolve relative links against.
                    wb_other.loadDataWithBaseURL(null, servers.getData().get(0).getNeirong(), "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("与服务器连接失败");
            }
        });
    }

    @Click(R.id.kefu)
    void kefu() {
        // A missing login record or token sends the user to login; otherwise the chat opens with
        // the shop's user id as the target, if RongIM exists.
        if (UserInfo.getUserLogin().getData() == null || UserInfo.getUserLogin().getData().token == null) {
            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        } else {
            if (RongIM.getInstance() != null) {
                //客户
                RongIM.getInstance().startPrivateChat(mainActivity, "" + datum.getUserId(), "" + datum.getUserComName());
            }
        }
    }

    @Click(R.id.call)
    void call() {
        final List<String> telList = new ArrayList<>();
        // The phone field may hold several comma-separated numbers, each shown as one row.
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
                // Dials the tapped number directly through ACTION_CALL, which needs the CALL_PHONE
                // permission, and then closes the dialog.
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the UI thread through AndroidAnnotations, so the request callbacks can call it.
     */
    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
