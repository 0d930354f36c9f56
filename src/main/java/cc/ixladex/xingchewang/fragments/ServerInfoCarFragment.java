/*
 * Shows a shop's car-inspection service: its shop header, service details, latest review, and
 * buttons to buy, chat, call or see all reviews. When datum is set before the views are ready,
 * init starts a chain of requests: getSJ loads the shop, then getServer loads the service for that
 * shop and city, then showServerInfo and getComment fill the page. Buying runs from bay to the
 * payment-method dialog, then gomai, then (for online payment) submit. Every purchase that
 * succeeds ends on a new order-detail screen. The steps share state through the fields shop,
 * server, serverId, server_Name and isOnline.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.managers.MyApplication;
import cc.ixladex.xingchewang.models.CommentList;
import cc.ixladex.xingchewang.models.Order;
import cc.ixladex.xingchewang.models.Servers;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.ShopEntity;
import cc.ixladex.xingchewang.models.Status;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_server_info)
public class ServerInfoCarFragment extends BaseFragment
{
    @ViewById(R.id.iv_1)
    ImageView iv_1;
    @ViewById(R.id.iv_2)
    ImageView iv_2;
    @ViewById(R.id.iv_3)
    ImageView iv_3;
    @ViewById(R.id.iv_4)
    ImageView iv_4;

    @ViewById(R.id.iv_5)
    ImageView iv_5;
    @ViewById(R.id.tv_youhui)
    TextView tv_youhui;
    /**
     * These three views live in the payment dialog, not the fragment layout, so init looks them up
     * from dialogchoose after setting its content view.
     */
    RadioButton rb_online;
    RadioButton rb_down;
    TextView tv_submit;

    @ViewById
    TextView tv_date;
    @ViewById
    TextView tv_comment_content;
    @ViewById
    TextView tv_name;
    @ViewById
    TextView tv_shop_name;
    @ViewById
    TextView tv_shop_address;
    @ViewById(R.id.back)
    ImageView back;
    @ViewById(R.id.servername)
    TextView serverName;
    @ViewById(R.id.jiage)
    TextView jiaGe;
    @ViewById(R.id.severinfo)
    WebView serverInfo;
    @ViewById(R.id.pinglunin)
    ImageView pingLunIn;

    @ViewById
    LinearLayout ll_comment;
    @ViewById
    TextView gomai;

    @ViewById
    TextView tv_hpl;
    @ViewById
    TextView tv_pls;
    @ViewById
    TextView tv_cjs;

    MainActivity_ mainActivity;

    ShangJia.Datum shop;
    /**
     * Payment choice: -1 until the user picks, 1 for online, 0 for offline; gomai and submit
     * branch on it and submit sends it as orderPay.
     */
    private int isOnline = -1;
    public Dialog dialogchoose;

    public Servers.Datum server;
    /**
     * Set by the caller before the views are built; when null, init loads nothing and a purchase
     * pops two fragments instead of three.
     */
    public ShangJia.Datum datum;
    /**
     * Sent to the server as brandTypeid when the service is fetched.
     */
    public int city;

    @AfterViews
    void init(){
        mainActivity = (MainActivity_) getActivity();

        // The dialog is built once each time the views are created, and the lookups below depend
        // on setContentView having run first.
        dialogchoose = new Dialog(mainActivity_, R.style.choose_dialog);
        dialogchoose.setContentView(R.layout.dialogchoose);

        rb_online = (RadioButton) dialogchoose
                .findViewById(R.id.rb_online);
        rb_down = (RadioButton) dialogchoose
                .findViewById(R.id.rb_down);
        tv_submit = (TextView) dialogchoose
                .findViewById(R.id.tv_submit);

        // Each button unchecks the other by hand, so only one stays checked and isOnline holds the
        // last choice made.
        rb_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_down.setChecked(false);
                isOnline = 1;
            }
        });
        rb_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_online.setChecked(false);
                isOnline = 0;
            }
        });
        // Confirming without a choice only shows a toast and the dialog stays open; otherwise it
        // closes and the order is placed.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline < 0)
                    showToast("请选择支付方式");
                else {
                    dialogchoose.dismiss();
                    gomai();
                }
            }
        });

        // Starts the getSJ → getServer → showServerInfo/getComment chain; the loading dialog shown
        // in getSJ stays up until that chain ends or fails.
        if (datum != null)
            getSJ(datum.getUserId());


        // Shows the discount amount kept on the application object.
        tv_youhui.setText(MyApplication.getInstance().youhuiMoney);
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.bay)
    void bay() {
        // Only a logged-in user of type 1 gets the payment dialog; with no login the user is sent
        // to the login screen; any other account type just gets a toast.
        if(UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().getUserType() ==1)
        dialogchoose.show();
        else if(UserInfo.getUserLogin().getData() == null){

            showToast("请先登录个人中心");
            mainActivity.showFragment(UserLoginFragment_.class,true);
        }
        else
            showToast("请登录个人用户");
    }

    void gomai() {

        if(UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().getUserType() ==1){
            // Without a loaded service there is no product id to send, so nothing happens and no
            // loading dialog appears.
            if (server == null) return;
            dialogText.setText("正在下单");
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId()+"");
            params.addBodyParameter("prodId", server.getServiceId() + "");
            // Creates the order; the reply's data is the new order, which both payment paths pass
            // on.
            ServerRequest.send("order/buyProduct", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    Gson gson = new Gson();
                    Order order = gson.fromJson(responseInfo.result, Order.class);

                    // A non-200 code stops here; offline payment is finished once the order
                    // exists, and online payment needs a second request in submit.
                    if (order.code != 200) {
                        showToast("下单失败 " + order.message);
                    } else if (isOnline == 0) { //线下支付

                        // Pops two fragments, or three when datum is set, the same count submit
                        // uses.
                        mainActivity.backFragment();
                        mainActivity.backFragment();
                        if (datum != null)
                            mainActivity.backFragment();
                        // Tells the main fragment to switch to its order view before the order
                        // detail is pushed over it.
                        MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                        mainFragment.onOrderForm();

                        // A fresh detail fragment carries the new order and is registered under
                        // its class key before it is shown.
                        OrderInfoFragment_ payFragment = new OrderInfoFragment_();
                        payFragment.setDatum(order.data);
                        mainActivity.addFragmentToMap(OrderInfoFragment_.class, payFragment);
                        mainActivity.showFragment(OrderInfoFragment_.class);


                    } else {
                        // Reached only when isOnline is 1, because the dialog's submit button
                        // blocks -1 and 0 takes the branch above.
                        submit(order);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("与服务器连接失败");
                    dialog.dismiss();
                }
            });
        }
        else if(UserInfo.getUserLogin().getData() == null){

            showToast("请先登录个人中心");
            mainActivity.showFragment(UserLoginFragment_.class,true);
        }
        else
            showToast("请登录个人用户");

    }

    void submit(final Order order) {

        // Repeats the payment-choice check from the dialog, so a call from anywhere else still
        // needs a choice first.
        if (isOnline == -1) {
            Toast.makeText(mainActivity_, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderId", order.data.getOrderId() + ""); //订单id
            // No coupons are applied: both the used count and the maximum are sent as 0.
            params.addBodyParameter("orderQuan", "0"); //优惠券使用数量
            params.addBodyParameter("totalQuan", "0"); //最大优惠券使用个数
            // Sends the current choice; from gomai this is always "1".
            params.addBodyParameter("orderPay", isOnline + ""); //支付方式
            params.addBodyParameter("orderBeizhu", ""); //备注
            ServerRequest.send("order/payProduct", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Logger.e("我的未完成订单" + responseInfo.result);
                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);
                    if (status.getCode() == 200) {

                        // Marks the local order as paid online so the detail screen shows it that
                        // way without fetching it again.
                        order.data.setOrderPay(1);
                        mainActivity.backFragment();
                        mainActivity.backFragment();
                        if (datum != null)
                            mainActivity.backFragment();
                        MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                        mainFragment.onOrderForm();

                        OrderInfoFragment_ payFragment = new OrderInfoFragment_();
                        payFragment.setDatum(order.data);
                        mainActivity.addFragmentToMap(OrderInfoFragment_.class, payFragment);
                        mainActivity.showFragment(OrderInfoFragment_.class);

                    } else {
                        showToast("提交失败" + status.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("连接服务器失败");
                }
            });
        }
    }

    void getComment() {
        RequestParams params = new RequestParams();
        // Page index 0 with a page size of 1 asks only for the newest comment, which fills the
        // single preview block.
        params.addBodyParameter("pageSize", "1");
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("prodId", server.getServiceId() + "");
        // Stored so comment() can pass the service id to the full comment list.
        serverId = server.getServiceId() + "";
        ServerRequest.send("order/findOrderComments", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Last step of the loading chain, so it closes the dialog opened in getSJ.
                dialog.dismiss();
                Log.i("aaa", responseInfo.result);
                Gson gson = new Gson();
                CommentList comment = gson.fromJson(responseInfo.result, CommentList.class);
                if (comment.code == 200 && comment.data.size() > 0) {
                    ll_comment.setVisibility(View.VISIBLE);
                    // Null name or content becomes an empty string, so a stale value is replaced
                    // with blank text on screen.
                    if (comment.data.get(0).userName == null) {
                        comment.data.get(0).userName = "";
                    }
                    if (comment.data.get(0).neirong == null) {
                        comment.data.get(0).neirong = "";
                    }
                    if (comment.data.get(0).neirong == null) {
                        comment.data.get(0).neirong = "";
                    }

                    tv_name.setText(comment.data.get(0).userName);
                    tv_comment_content.setText(comment.data.get(0).neirong);
                    tv_date.setText(dateToString2(comment.data.get(0).date));
                    // All stars are hidden first, so a reload never leaves stars from an earlier
                    // rating showing.
                    iv_1.setVisibility(View.GONE);
                    iv_2.setVisibility(View.GONE);
                    iv_3.setVisibility(View.GONE);
                    iv_4.setVisibility(View.GONE);
                    iv_5.setVisibility(View.GONE);

                    // Shows the first n stars for a rating n from 1 to 5, e.g. 3 shows iv_1 to
                    // iv_3; 0 or any other value leaves all five hidden.
                    switch (comment.data.get(0).xingxing) {

                        case 1:
                            iv_1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            iv_1.setVisibility(View.VISIBLE);
                            iv_2.setVisibility(View.VISIBLE);

                            break;
                        case 3:
                            iv_1.setVisibility(View.VISIBLE);
                            iv_2.setVisibility(View.VISIBLE);
                            iv_3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            iv_1.setVisibility(View.VISIBLE);
                            iv_2.setVisibility(View.VISIBLE);
                            iv_3.setVisibility(View.VISIBLE);
                            iv_4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            iv_1.setVisibility(View.VISIBLE);
                            iv_2.setVisibility(View.VISIBLE);
                            iv_3.setVisibility(View.VISIBLE);
                            iv_4.setVisibility(View.VISIBLE);
                            iv_5.setVisibility(View.VISIBLE);
                            break;


                    }
                } else {

                    // With a non-200 code or an empty list, the preview block is hidden.
                    ll_comment.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络连接失败");
                dialog.dismiss();
            }
        });
    }

    void getSJ(int userId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        // Opens the loading dialog that stays up through getServer and getComment.
        dialogText.setText("正在加载...");
        dialog.show();
        ServerRequest.send("user/getBusiness", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Gson gson = new Gson();
                final ShopEntity entity = gson.fromJson(responseInfo.result, ShopEntity.class);
                // shop is assigned even when the code is not 200, so comment(), kefu() and call()
                // may then act on whatever data the reply held.
                shop = entity.getData();
                if (entity.getCode() == 200) {
                    tv_shop_name.setText(shop.getUserComName());
                    tv_shop_address.setText("地址：" + shop.getUserComAddress());
                    tv_shop_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the map only when both coordinates are non-null and non-empty;
                            // they are passed as extras "j" and "w" along with the address.
                            if (shop.userComMapJ == null || shop.userComMapW == null || "".equals(shop.userComMapJ) || "".equals(shop.userComMapW))
                                showToast("暂无地图信息");
                            else {
                                Intent intent = new Intent(mainActivity, MapActivity.class);
                                intent.putExtra("j", shop.userComMapJ);
                                intent.putExtra("w", shop.userComMapW);
                                intent.putExtra("address", shop.getUserComAddress());
                                startActivity(intent);
                            }
                        }
                    });
                    // A rating of 0 is shown as 100%, so a shop with hpl 0 and 0 comments displays
                    // "好评100%".
                    if (shop.hpl ==0)
                        shop.hpl = 100;
                    tv_hpl.setText("好评" +  shop.hpl + "%");
                    tv_pls.setText("("+shop.pls+"人评论)");
                    tv_cjs.setText("成交"+shop.cjl+"人");
                    // The next request uses the shop's own user id and keeps the loading dialog
                    // open.
                    getServer(shop.getUserId());
                } else {
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络连接失败");

            }
        });
    }

    //获取服务信息
    void getServer(int userId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        // The fragment's city value goes into the brandTypeid parameter.
        params.addBodyParameter("brandTypeid", city + "");
        ServerRequest.send("service/getCityService", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Servers entity = gson.fromJson(responseInfo.result, Servers.class);
                if (entity.code.intValue() == 200) {
                    // server is set only on a 200 code; showServerInfo and getComment both read
                    // it, so they run only when it is non-null.
                    server = entity.data;

                    if (server != null) {
                        showServerInfo();
                        getComment();
                    } else
                        showToast("");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络连接失败");
            }
        });
    }

    @Click(R.id.comment)
    void comment(){
        // Needs getSJ to have loaded the shop; until then the click does nothing.
        if (shop == null) return;
        CommentFragment_ com = new CommentFragment_();
        com.setUser(shop);
        com.serverId = serverId;
        // Empty until showServerInfo has run, since server_Name is copied from the rendered title.
        com.serverName = server_Name;
        mainActivity.addFragmentToMap(OrderInfoFragment_.class,com);
        mainActivity.showFragment(OrderInfoFragment_.class);
    }

    String address_api = "";
    String serverId = "";
    String server_Name = "";


    private void showServerInfo() {
        // The title wraps the service name in a fixed sentence, and the price goes into its own
        // field.
        serverName.setText("提供（" + getString(server.getName()) + "）地区车辆验车服务");
        jiaGe.setText(getString(server.getPrice() + ""));
        String html = server.getNeirong();
        if (html == null)
            html = "";

        WebSettings settings = serverInfo.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // A null service description is rendered as an empty page; the single-column layout fits
        // the HTML to the view width.
        serverInfo.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        // The trimmed title text, not the raw name, is what comment() passes on.
        server_Name = serverName.getText().toString().trim();
    }

    /**
     * Runs on the UI thread, so the network callbacks and click handlers can all call it.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 将长时间格式时间转换为字符串 yyyy-MM-dd HH:mm
     */
    public static String dateToString2(long dateDate) {
        // Formats epoch milliseconds in the device's default time zone, e.g. 0 gives "1970-01-01
        // 00:00" on a UTC device; the result is also printed to standard output.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String sDate = dateFormat.format(new Date(dateDate));
        System.out.println(sDate);
        return sDate;
    }

    @Click(R.id.kefu)
    void kefu(){
        // Chat requires login data with a non-null token; otherwise the user is sent to the login
        // screen.
        if(UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().token != null){

            if (shop == null) return;
            // Opens a private chat whose target id is the shop's user id and whose title is the
            // company name.
            if(RongIM.getInstance()!=null)
            RongIM.getInstance().startPrivateChat(mainActivity, shop.getUserId()+"", shop.getUserComName()+"");
        }
        else{

            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class,true);
        }
    }
    @Click(R.id.call)
    void call(){
        if (shop == null) return;
        final List<String>telList = new ArrayList<>();
        // The shop's phone field may hold several numbers separated by commas, e.g. "111,222"
        // gives two rows in the list.
        String[] strs = shop.getUserComTel().split(",");
        for(int i = 0 ; i < strs.length ; i++){
            telList.add(strs[i]);
        }
        final Dialog alDialog = new Dialog(getActivity(),R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        // Touching outside the dialog does not close it; picking a number dismisses it right after
        // the call starts.
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView)alDialog.findViewById(R.id.dialog_list);
        alDialog.show();
        QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity,R.layout.item_list_dialog,telList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_list,item);
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_CALL dials the chosen number directly, without first showing the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();

            }
        });

    }

}
