/*
 * Shows one service's detail screen (name, price, HTML description, the seller's shop card and the
 * newest buyer comment) and lets a personal user order it. One of three setServerInfo overloads
 * supplies the service before the views exist. initView renders it through the matching
 * showServerInfo, which also starts getSJ to fetch the shop, and then calls getComment for one
 * comment. Ordering runs bay, which opens the payment-choice dialog, then gomai to create the
 * order, then either goes straight to the order screen when isOnline is 0 or goes through submit
 * to pay first. The shop fetched by getSJ is shared state, and the comment, chat and call handlers
 * return early while it is still null.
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
import cc.ixladex.xingchewang.models.Server;
import cc.ixladex.xingchewang.models.ServerInfo;
import cc.ixladex.xingchewang.models.ShangJia;
import cc.ixladex.xingchewang.models.ShopEntity;
import cc.ixladex.xingchewang.models.Status;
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

@EFragment(R.layout.fragment_server_info)
public class ServerInfoFragment extends BaseFragment {


    @ViewById(R.id.back)
    ImageView back;
    @ViewById(R.id.severinfo)
    WebView serverInfo;
    @ViewById(R.id.servername)
    TextView serverName;
    @ViewById(R.id.jiage)
    TextView jiaGe;
    @ViewById(R.id.pinglunin)
    ImageView pingLunIn;

    MainActivity_ mainActivity;
    public Dialog dialogchoose;
    /**
     * Payment choice from the dialog: -1 until a radio button is tapped, 1 after rb_online, 0
     * after rb_down; gomai and submit branch on it and submit sends it as orderPay.
     */
    private int isOnline = -1;
    RadioButton rb_online, rb_down;
    TextView tv_submit;
    /**
     * The three service sources below are filled only by the setServerInfo overloads; each
     * non-null one is rendered by initView and adds its own prodId in gomai and getComment.
     */
    WNserver.Datum datum1;
    ServerInfo.Datum Datum;
    Server allDatum;
    /**
     * serverId is set in getComment from whichever sources are non-null, the last one checked
     * winning (allDatum over Datum over datum1), and is then handed to the comment screen.
     */
    String address_api = "";
    String serverId = "";
    @ViewById
    TextView tv_hpl, tv_pls, tv_cjs;
    @ViewById
    TextView gomai;
    @ViewById
    LinearLayout ll_comment;
    @ViewById
    TextView tv_date;
    @ViewById
    TextView tv_name;
    @ViewById
    TextView tv_comment_content;
    @ViewById
    TextView tv_shop_name, tv_shop_address;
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
    /**
     * Filled from the title label in initView after rendering and passed to the comment screen.
     */
    String server_Name = "";

    /**
     * Shop returned by getSJ; stays null until that request succeeds, and comment, kefu and call
     * return early while it is null.
     */
    ShangJia.Datum shop;

    @ViewById(R.id.tv_youhui)
    TextView tv_youhui;

    /**
     * Set only by the two-argument setServerInfo; when non-null, a successful order pops one extra
     * fragment off the back stack.
     */
    ShangJia.Datum datum;

    /**
     * Builds the payment-choice dialog once and wires its buttons so that exactly one radio is
     * checked and isOnline follows it; submitting is refused until a choice sets isOnline to 0 or
     * 1.
     */
    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();

        dialogchoose = new Dialog(mainActivity_, R.style.choose_dialog);
        dialogchoose.setContentView(R.layout.dialogchoose);
        rb_online = (RadioButton) dialogchoose.findViewById(R.id.rb_online);
        rb_down = (RadioButton) dialogchoose.findViewById(R.id.rb_down);
        tv_submit = (TextView) dialogchoose.findViewById(R.id.tv_submit);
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
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOnline is still -1 only if neither radio was tapped since the fragment was
                // built; the choice is kept if the dialog is reopened.
                if (isOnline < 0) {
                    showToast("请选择支付方式");
                    return;
                } else {
                    dialogchoose.dismiss();
                    gomai();
                }
            }
        });
        // Discount amount held by the application object, shown as is.
        tv_youhui.setText(MyApplication.getInstance().youhuiMoney);
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    /**
     * Only a logged-in user whose userType is 1 gets the payment dialog; with no login data the
     * login screen is pushed, and any other user type just gets a toast.
     */
    @Click(R.id.gomai)
    void bay() {

        if (UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().getUserType() == 1) {
            dialogchoose.show();
        } else {
            if (UserInfo.getUserLogin().getData() == null) {
                showToast("请先登录个人中心");
                mainActivity.showFragment(UserLoginFragment_.class, true);
            } else {
                showToast("请登录个人用户");
            }

        }
    }

    /**
     * Creates the order via order/buyProduct after the payment dialog; the login check is repeated
     * because the dialog is reachable only through bay but the state may have changed.
     */
    void gomai() {


        if (UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().getUserType() == 1) {
            dialogText.setText("正在下单");
            dialog.show();

            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
            // Each non-null source adds its own prodId body parameter, so with one source set
            // exactly one prodId is sent.
            if (datum1 != null) {
                params.addBodyParameter("prodId", datum1.getServiceId() + "");
            }
            if (Datum != null) {
                params.addBodyParameter("prodId", Datum.getServiceId() + "");
            }
            if (allDatum != null) {
                params.addBodyParameter("prodId", allDatum.getServiceId() + "");
            }
            ServerRequest.send("order/buyProduct", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    Gson gson = new Gson();
                    //生成订单，然后提交订单创建订单明细
                    Order order = gson.fromJson(responseInfo.result, Order.class);
                    //下单成功后，跳转到订单详情界面
                    if (order.code != 200) {
                        // A non-200 code from the server shows its message and leaves the user on
                        // this screen with the dialog closed.
                        showToast("下单失败 " + order.message);
                    } else if (isOnline == 0) {
                        // Pops back past this screen and the one that opened it; a third pop
                        // happens when the entry path also supplied a shop datum, so the stack
                        // lands on the main fragment in both cases.
                        mainActivity.backFragment();
                        mainActivity.backFragment();
                        if (datum != null) {
                            mainActivity.backFragment();
                        }
                        // Switches the main fragment to its order tab before the new order screen
                        // is pushed on top of it.
                        MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
                        mainFragment.onOrderForm();

                        OrderInfoFragment_ payFragment = new OrderInfoFragment_();
                        payFragment.setDatum(order.data);
                        mainActivity.addFragmentToMap(OrderInfoFragment_.class, payFragment);
                        mainActivity.showFragment(OrderInfoFragment_.class);
                    } else {
                        // Any other choice (isOnline 1) pays right away through submit, which
                        // navigates the same way only after the payment call succeeds.
                        submit(order);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("与服务器连接失败");
                    dialog.dismiss();
                }
            });
        } else {
            if (UserInfo.getUserLogin().getData() == null) {
                showToast("请先登录个人中心");
                mainActivity.showFragment(UserLoginFragment_.class, true);
            } else {
                showToast("请登录个人用户");
            }

        }

    }

    /**
     * Confirms payment for a just-created order through order/payProduct, sending zero quantities,
     * an empty remark and the current isOnline as orderPay.
     */
    void submit(final Order order) {
        if (isOnline == -1) {
            Toast.makeText(mainActivity_, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("orderId", order.data.getOrderId() + "");
            params.addBodyParameter("orderQuan", "0");
            params.addBodyParameter("totalQuan", "0");
            params.addBodyParameter("orderPay", isOnline + "");
            params.addBodyParameter("orderBeizhu", "");
            ServerRequest.send("order/payProduct", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Logger.e("我的未完成订单" + responseInfo.result);
                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);
                    if (status.getCode() == 200) {
                        // The local order is marked paid before it is handed to the order screen,
                        // so that screen sees orderPay 1 without refetching.
                        order.data.setOrderPay(1);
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

    /**
     * Requests one page of size one (pageIndex 0) of comments for the current service and shows
     * only the first entry, or hides the comment block when the list is empty.
     */
    void getComment() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "1");
        params.addBodyParameter("pageIndex", "0");
        if (datum1 != null) {
            params.addBodyParameter("prodId", datum1.getServiceId() + "");
            serverId = datum1.getServiceId() + "";
        }
        if (Datum != null) {
            params.addBodyParameter("prodId", Datum.getServiceId() + "");
            serverId = Datum.getServiceId() + "";
        }
        if (allDatum != null) {
            params.addBodyParameter("prodId", allDatum.getServiceId() + "");
            serverId = allDatum.getServiceId() + "";
        }

        ServerRequest.send("order/findOrderComments", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("aaa", responseInfo.result);
                Gson gson = new Gson();
                CommentList comment = gson.fromJson(responseInfo.result, CommentList.class);
                // Both a 200 code and at least one entry are needed; a successful call with no
                // comments hides ll_comment instead.
                if (comment.code == 200 && comment.data.size() > 0) {
                    //有评论的时候,就显示控件
                    ll_comment.setVisibility(View.VISIBLE);
                    //如果用户名不存在的话，就默认为空
                    if (comment.data.get(0).userName == null) {
                        // Null name or text is replaced by an empty string before it is put on the
                        // labels.
                        comment.data.get(0).userName = "";
                    }
                    //评论信息
                    if (comment.data.get(0).neirong == null) {
                        comment.data.get(0).neirong = "";
                    }

                    if (comment.data.get(0).neirong == null) {
                        comment.data.get(0).neirong = "";
                    }

                    tv_name.setText(comment.data.get(0).userName);
                    tv_comment_content.setText(comment.data.get(0).neirong);
                    tv_date.setText(dateToString2(comment.data.get(0).date));
                    // All five stars are hidden first, so a rating outside 0..5 leaves none
                    // visible; otherwise the first n stars are shown.
                    iv_1.setVisibility(View.GONE);
                    iv_2.setVisibility(View.GONE);
                    iv_3.setVisibility(View.GONE);
                    iv_4.setVisibility(View.GONE);
                    iv_5.setVisibility(View.GONE);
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
                        // A rating of 0 falls through with 5 and shows all five stars.
                        case 0:
                            iv_1.setVisibility(View.VISIBLE);
                            iv_2.setVisibility(View.VISIBLE);
                            iv_3.setVisibility(View.VISIBLE);
                            iv_4.setVisibility(View.VISIBLE);
                            iv_5.setVisibility(View.VISIBLE);
                            break;

                    }
                } else {//服务器连接成功，但是没有评论数据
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

    @AfterViews
    void initView() {
        // Fits the HTML description to the screen width as one column, scaled to fit on first
        // load.
        serverInfo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        serverInfo.getSettings().setLoadWithOverviewMode(true);

        // serverName is checked as well so rendering is skipped if the view was not bound.
        if (Datum != null && serverName != null) {
            showServerInfo(Datum);
        }
        if (datum1 != null && serverName != null) {
            showServerInfo(datum1);
        }
        if (allDatum != null && serverName != null) {
            showServerInfo(allDatum);
        }
        // Copied once showServerInfo has set the title; it is passed on to the comment screen.
        server_Name = serverName.getText().toString().trim();
        // Runs after the sources are rendered so that serverId reflects them before the comment
        // request.
        getComment();
    }

    /**
     * Fetches the seller shop for the given user id via user/getBusiness, shows a loading dialog
     * meanwhile, and fills the shop card, rating labels and map link.
     */
    void getSJ(int userId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        dialogText.setText("正在加载...");
        dialog.show();
        ServerRequest.send("user/getBusiness", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e("商家信息" + responseInfo.result);
                dialog.dismiss();
                Gson gson = new Gson();
                ShopEntity entity = gson.fromJson(responseInfo.result, ShopEntity.class);

                // shop is assigned before the code check, so a non-200 reply with data still
                // enables the comment, chat and call actions.
                shop = entity.getData();

                if (entity.getCode() == 200) {
                    if (shop != null) {
                        tv_shop_name.setText(shop.getUserComName());
                        tv_shop_address.setText("地址：" + shop.getUserComAddress());
                        tv_shop_address.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The map opens only when both coordinate strings are non-null and
                                // non-empty; they are passed as extras "j" and "w" with the
                                // address.
                                if (shop.userComMapJ != null && shop.userComMapW != null && !"".equals(shop.userComMapJ) && !"".equals(shop.userComMapW)) {
                                    Intent intent = new Intent(mainActivity, MapActivity.class);
                                    intent.putExtra("j", shop.userComMapJ);
                                    intent.putExtra("w", shop.userComMapW);
                                    intent.putExtra("address", shop.getUserComAddress());
                                    startActivity(intent);
                                } else {
                                    showToast("暂无地图信息");
                                }

                            }
                        });
                        // A zero good-rating percentage is shown as 100, for example hpl 0
                        // displays "好评100%".
                        if (shop.hpl == 0) {
                            shop.hpl = 100;
                        }
                        tv_hpl.setText("好评" + shop.hpl + "%");
                        tv_pls.setText("(" + shop.pls + "人评论)");
                        tv_cjs.setText("成交" + shop.cjl + "人");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络连接失败");
            }
        });
    }

    /**
     * Opens the comment screen for this shop with the current serverId and title; nothing happens
     * until getSJ has stored a shop.
     */
    @Click(R.id.pinglunin)
    void comment() {
        if (shop == null) return;
        CommentFragment_ com = new CommentFragment_();
        com.setUser(shop);
        com.serverId = serverId;
        com.serverName = server_Name;
        // The comment fragment is stored in the activity map under the OrderInfoFragment_ class
        // key and that key is then shown.
        mainActivity.addFragmentToMap(OrderInfoFragment_.class, com);
        mainActivity.showFragment(OrderInfoFragment_.class);
    }

    void getPL(int id) {
    }

    /**
     * Renders a WNserver item: starts the shop fetch for its owner, sets title and price, and
     * loads the HTML description, with a null body treated as empty.
     */
    private void showServerInfo(WNserver.Datum Datum) {
        getSJ(Datum.getUserId());
        serverName.setText(getString(Datum.getName()));
        jiaGe.setText(getString("" + Datum.getPrice()));
        String html = Datum.getNeirong();
        if (html == null) {
            html = "";
        }
        // A null base URL with inline data loads the description from the string; the content is
        // "text/html" encoded as UTF-8.
        serverInfo.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void showServerInfo(ServerInfo.Datum Datum) {
        getSJ(Datum.getUserId());
        serverName.setText(Datum.getName());
        jiaGe.setText("" + Datum.getPrice());
        String html = Datum.getNeirong();
        if (html == null) {
            html = "";
        }
        serverInfo.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void showServerInfo(Server allDatum) {
        getSJ(allDatum.getUserId());
        serverName.setText(allDatum.getName());
        jiaGe.setText("" + allDatum.getPrice());
        String html = allDatum.getNeirong();
        if (html == null) {
            html = "";
        }
        serverInfo.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Must be called before the views are bound, because initView reads the stored sources only
     * once.
     */
    void setServerInfo(ServerInfo.Datum Datum, ShangJia.Datum datum) {
        this.Datum = Datum;
        this.datum = datum;
    }

    void setServerInfo(WNserver.Datum datum) {
        this.datum1 = datum;
    }

    void setServerInfo(Server allDatum) {
        this.allDatum = allDatum;
    }

    /**
     * Runs on the UI thread, so the network callbacks can call it directly.
     */
    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats epoch milliseconds as minute-precision local time, for example a value of 0 becomes
     * "1970-01-01 00:00" when the device zone is UTC; the result is also printed to standard
     * output.
     */
    public static String dateToString2(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new Date(time));
        System.out.println(date);
        return date;
    }

    /**
     * Opens a RongIM private chat with the shop owner, using the shop's user id as target and its
     * company name as title; a user without login data or token is sent to the login screen
     * instead.
     */
    @Click(R.id.tv_1)
    void kefu() {
        if (UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin().getData().token != null) {
            if (shop == null) return;
            if (RongIM.getInstance() != null)
                RongIM.getInstance().startPrivateChat(mainActivity, shop.getUserId() + "", "" + shop.getUserComName());
        } else {
            showToast("请先登录您的个人中心");
            mainActivity.showFragment(UserLoginFragment_.class, true);
        }
    }

    @Click(R.id.tv_2)
    void call() {
        if (shop == null) return;
        List<String> telList = new ArrayList<>();
        // The shop phone field may hold several numbers separated by commas, for example "123,456"
        // gives two list rows.
        String[] strs = shop.getUserComTel().split(",");
        for(int i=0;i<strs.length;i++){
            telList.add(strs[i]);
        }

        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_list);
        // Tapping outside does not close the list; choosing a number dismisses it after starting
        // the call.
        alDialog.setCanceledOnTouchOutside(false);
        ListView dialog_list = (ListView) alDialog.findViewById(R.id.dialog_list);
        alDialog.show();
        QuickAdapter adapter = new QuickAdapter<String>(mainActivity, R.layout.item_list_dialog, telList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_list, item);
            }
        };
        dialog_list.setAdapter(adapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_CALL dials at once rather than opening the dialer, which on Android
                // requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telList.get(position)));
                startActivity(intent);
                alDialog.dismiss();
            }
        });

    }
}
