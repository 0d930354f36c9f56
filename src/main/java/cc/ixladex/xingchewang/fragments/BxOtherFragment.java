/*
 * Shows the details of one "other insurance" product and lets the user buy it, chat with the
 * seller or phone the seller. After the views are bound, init starts two requests in parallel: one
 * for the product under the seller's userId and one for the seller's shop profile. The comment
 * request runs only after the product request succeeds, because it needs the product's service id.
 * The shared loading dialog is shown by each request, and any callback dismisses it, so the first
 * reply to arrive hides it. setServerInfo must be called before the fragment's views are laid out,
 * since init reads datum at once.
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
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.MapActivity;
import cc.ixladex.xingchewang.models.CommentList;
import cc.ixladex.xingchewang.models.Order;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.ShopEntity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bx_other)
public class BxOtherFragment extends BaseFragment {

    @ViewById(R.id.back)
    ImageView back;
    @ViewById(R.id.severinfo)
    WebView serverInfo;
    @ViewById(R.id.servername)
    TextView serverName;
    MainActivity_ mainActivity;


    @ViewById
    LinearLayout ll_comment;

    @ViewById(R.id.jiage)TextView tv_price;
    /**
     * Runs after view binding. SINGLE_COLUMN together with overview mode makes the product HTML
     * fit the WebView's width instead of scrolling sideways.
     */
    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
        serverName.setText("其他险种");
        serverInfo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        serverInfo.getSettings().setLoadWithOverviewMode(true);
        getDetail();
        // The same datum userId keys both the product lookup and the shop lookup, so both calls
        // describe the same seller.
        getSJ(datum.getUserId());
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @ViewById
    TextView gomai;
    /**
     * Only a logged-in user whose userType is 1 may order. A null login sends the user to the
     * login screen, and any other type only gets a toast.
     */
    @Click(R.id.gomai)
    void gomai() {
        if (UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().getUserType() == 1) {
            // server stays null until getDetail succeeds with at least one product, so a tap
            // before then does nothing.
            if (server == null) return;
            dialogText.setText("正在下单");
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
            params.addBodyParameter("prodId", server.getServiceId() + "");
            ServerRequest.send("order/buyProduct", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    Log.i("order", responseInfo.result);
                    Gson gson = new Gson();
                    Order order = gson.fromJson(responseInfo.result, Order.class);
                    // On success the back stack is popped twice, or three times when datum is set.
                    // The main fragment is switched to its order view, and then a new
                    // OrderInfoFragment_ holding the returned order data is registered and shown.
                    if (order.code == 200) {
                        mainActivity.backFragment();
                        mainActivity.backFragment();
                        if (datum != null) {
                            mainActivity.backFragment();
                        }
                        MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                        mainFragment.onOrderForm();
                        OrderInfoFragment_ payFragment = new OrderInfoFragment_();
                        payFragment.setDatum(order.data);
                        mainActivity.addFragmentToMap(OrderInfoFragment_.class, payFragment);
                        mainActivity.showFragment(OrderInfoFragment_.class);
                    } else {
                        showToast("下单失败 "+order.message);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("与服务器连接失败");
                    dialog.dismiss();
                }
            });
        } else if(UserInfo.getUserLogin().getData() == null) {
            showToast("请先登录个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        } else {
            showToast("请登录个人用户");
        }
    }
    /**
     * The first product returned by getDetail. buy and getComment read its service id.
     */
    WNserver.Datum server;
    /**
     * The HTML and the price are read from the product passed in.
     */
    private void showServerInfo(WNserver.Datum datum) {
        serverName.setText("其他险种");
        String html = datum.getNeirong();
        if(html == null){
            html = "";
        }
        // A null base URL means relative links in the HTML are not resolved against any server.
        serverInfo.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        if(datum.getPrice() == null) {
            datum.setPrice(0F);
        }
        tv_price.setText("￥"+datum.getPrice());
    }

    /**
     * The seller entry passed in by the caller. Its userId drives both init requests.
     */
    ShangJia.Datum datum;

    void setServerInfo(ShangJia.Datum datum) {
        this.datum = datum;
    }

    /**
     * AndroidAnnotations posts this to the main thread, so network callbacks and click handlers
     * may all call it.
     */
    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    void getDetail(){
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
                // The page is filled only when the code is 200 and the list is non-empty.
                // Otherwise the dialog closes and the fields keep their layout defaults.
                if(servers.getCode() == 200) {
                    if (servers.getData().size()>0) {

                        server = servers.getData().get(0);
                        showServerInfo(server);
                        // Chained here because getComment builds its request from server.
                        getComment();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("与服务器连接失败");
            }
        });
    }

    /**
     * Holds the seller profile from getSJ. Chat and dial return early while it is null.
     */
    ShangJia.Datum shop;
    @ViewById TextView tv_shop_name;
    @ViewById TextView tv_shop_address;
    @ViewById TextView tv_hpl;
    @ViewById TextView tv_pls;
    @ViewById TextView tv_cjs;
    void getSJ(int userId) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        dialogText.setText("正在加载...");
        dialog.show();
        ServerRequest.send("user/getBusiness", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                ShopEntity entity = gson.fromJson(responseInfo.result, ShopEntity.class);
                // shop is assigned before the code is checked, so a non-200 reply can still leave
                // a shop object behind for chat and dial.
                shop = entity.getData();
                if (entity.getCode() == 200) {
                    tv_shop_name.setText(shop.getUserComName());
                    tv_shop_address.setText("地址："+shop.getUserComAddress());

                    tv_shop_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both map values must be non-null and non-empty. Otherwise
                            // MapActivity is not opened and a toast says there is no map data.
                            if(shop.userComMapJ == null || shop.userComMapW == null || "".equals(shop.userComMapJ) || "".equals(shop.userComMapW)){
                                showToast("暂无地图信息");
                                return;
                            }
                            Intent intent = new Intent(mainActivity, MapActivity.class);
                            intent.putExtra("j", shop.userComMapJ);
                            intent.putExtra("w", shop.userComMapW);
                            intent.putExtra("address", shop.getUserComAddress());
                            startActivity(intent);
                        }
                    });

                    // A zero hpl is displayed as 100, for example "100%", rather than 0%.
                    if(shop.hpl == 0) shop.hpl = 100;
                    tv_hpl.setText("好评"+ shop.hpl+"%");
                    tv_pls.setText("("+shop.pls+"人评论)");
                    tv_cjs.setText("成交"+shop.cjl+"人");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络连接失败");
            }
        });
    }
    @ViewById TextView tv_name;
    @ViewById ImageView iv_1;
    @ViewById ImageView iv_2;
    @ViewById ImageView iv_3;
    @ViewById ImageView iv_4;
    @ViewById ImageView iv_5;
    @ViewById TextView tv_comment_content;
    @ViewById TextView tv_date;

    /**
     * pageSize 1 and pageIndex 0 ask for a single comment from the first page. That one comment
     * fills the preview block.
     */
    void getComment() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "1");
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("prodId", server.getServiceId()+"");
        ServerRequest.send("order/findOrderComments", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("aaa", responseInfo.result);
                Gson gson = new Gson();
                CommentList comment = gson.fromJson(responseInfo.result, CommentList.class);
                // ll_comment is shown only when at least one comment came back. Otherwise it is
                // hidden.
                if(comment.code == 200 && comment.data.size()>0){
                    ll_comment.setVisibility(View.VISIBLE);
                    // Null userName or neirong values are swapped for empty strings so the
                    // TextViews show nothing instead of "null".
                    if (comment.data.get(0).userName == null) comment.data.get(0).userName = "";
                    if (comment.data.get(0).neirong == null) comment.data.get(0).neirong = "";
                    if (comment.data.get(0).neirong == null) comment.data.get(0).neirong = "";
                    tv_name.setText(comment.data.get(0).userName);
                    tv_comment_content.setText(comment.data.get(0).neirong);
                    tv_date.setText(dateToString2(comment.data.get(0).date));
                    // All five stars are hidden first so the switch only has to turn some back on.
                    // For example, xingxing 3 shows iv_1 to iv_3, while any value outside 1–5
                    // leaves every star hidden.
                    iv_1.setVisibility(View.GONE);
                    iv_2.setVisibility(View.GONE);
                    iv_3.setVisibility(View.GONE);
                    iv_4.setVisibility(View.GONE);
                    iv_5.setVisibility(View.GONE);
                    // show one star image per rating point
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

    /**
     * Treats time as epoch milliseconds and formats it as "yyyy-MM-dd HH:mm" in the device's
     * default time zone.
     */
    public static String dateToString2(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date(time);
        String time2 = sdf.format(d);
        System.out.println(time2);
        return time2;
    }

    @Click(R.id.btnchatt)
    void kefu() {
        // Chat needs both login data and a token. Without either, the user is sent to the login
        // screen.
        if(UserInfo.getUserLogin().getData() == null ||UserInfo.getUserLogin().getData().token == null){
            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
            return;
        }
        if (shop == null) return;
        // Starts a private RongIM chat that targets the shop's userId, with the company name as
        // the title, and only when the RongIM instance exists.
        if(RongIM.getInstance() != null)
            RongIM.getInstance().startPrivateChat(mainActivity, shop.getUserId()+"", shop.getUserComName()+"");
    }

    @Click(R.id.btndail)
    void call() {
        if (shop == null) return;
        List<String> telList = new ArrayList<>();
        // The shop phone field may hold several numbers separated by commas. For example "a,b"
        // gives two list rows.
        String[] strs = shop.getUserComTel().split(",");
        for(int i = 0;i < strs.length;i++) {
            telList.add(strs[i]);
        }
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        // Touching outside does not close the dialog, so the user must pick a number to leave it.
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        alDialog.show();
        QuickAdapter<String> adapter = new QuickAdapter<String>(mainActivity, R.layout.item_list_dialog,telList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_list,item);
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_CALL dials straight away instead of opening the dialer, which needs the
                // CALL_PHONE permission. The tapped row's position indexes telList.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();
            }
        });
    }
}
