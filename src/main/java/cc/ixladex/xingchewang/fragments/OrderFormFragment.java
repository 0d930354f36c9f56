/*
 * Shows the logged-in user's orders and lets them act on each order. initViews reads the login
 * record to set the title, the visible filter tabs and the starting serverType. It then registers
 * a broadcast receiver, sets up pull-to-refresh, builds the shared loading dialog and makes the
 * first load. getOrderList picks an endpoint by user type, posts userId, orderEnd (ordertype), the
 * page fields and orderLeixing (serverType), parses the reply as DingDan, and hands it to one of
 * five renderers chosen by serverType and ordertype. Each renderer replaces list and adapter and
 * binds row buttons to the action methods, which post one request and call getOrderList again on a
 * 200 code.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.DingDan;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;
import cc.ixladex.xingchewang.utils.LocalDisplay;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order_form)
public class OrderFormFragment extends Fragment implements View.OnClickListener {
    /**
     * Tapping this status tab or tvOk selects one of two status filters: tvNo sets ordertype 0 and
     * tvOk sets 2. They form a group kept apart from the three serverType tabs, so one tab in each
     * group can be selected at a time.
     */
    @ViewById(R.id.tab_no)
    TextView tvNo;

    /**
     * Row holding the three serverType tabs. initViews hides it for merchants whose shopType is 0
     * or 1, because serverType is then fixed. For user type 1, shopType stays 0 but this branch is
     * not reached, so the row keeps its layout visibility.
     */
    @ViewById
    LinearLayout ll_order_type;
    /**
     * Set once in initViews: user type 1 gets the paying-orders heading and any other type the
     * income-orders heading.
     */
    @ViewById
    TextView title;

    @ViewById(R.id.tab_ok)
    TextView tvOk;

    /**
     * Each renderer assigns a new adapter together with list, so list being non-null means adapter
     * is non-null too. onClick relies on that pairing when it checks only list before clearing
     * both.
     */
    QuickAdapter adapter;
    /**
     * Pull-to-refresh container around the list. Each branch of getOrderList, including the early
     * login exits and both network callbacks, calls refreshComplete, so a pull never leaves the
     * header open.
     */
    @ViewById(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;

    /**
     * setAdapter and the click and scroll listeners are replaced on every successful load, so the
     * listeners always read the fields as they stand when the user taps.
     */
    @ViewById
    ListView lv_order;

    /**
     * Shared loading dialog, built near the end of initViews and reused by getOrderList and most
     * action methods. Before each show, dialogText is set to the operation's label. It stays null
     * if initViews took the not-logged-in branch.
     */
    public Dialog dialog;
    public TextView dialogText;
    /**
     * True only while the receiver registered in initViews is registered. onDestroy checks it
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    boolean regist = false;

    /**
     * Sets serverType 0 when tapped. It is also the tab highlighted for merchants whose shopType
     * is 0.
     */
    @ViewById
    TextView tv_order_putong;

    /**
     * Sets serverType 1. initViews hides this tab for shopType 2, so those merchants can only
     * switch between 0 and 2.
     */
    @ViewById
    TextView tv_order_yanche;

    /**
     * Sets serverType 2. It is reachable only while ll_order_type is visible.
     */
    @ViewById
    TextView tv_order_baoxian;

    /**
     * Each assignment in this class sets it to 0, so every request asks for the first page.
     * pageSize makes that one page large.
     */
    int pageIndex = 0;
    /**
     * With pageIndex 0, each request asks for up to 10000 orders at once, so the list is loaded in
     * a single page.
     */
    int pageSize = 10000;
    /**
     * Sent to the server as orderEnd. The tabs only ever set 0 or 2. getOrderList rewrites 1 to 2
     * when serverType is 0.
     */
    public int ordertype = 0;
    /**
     * Sent as orderLeixing, and it also picks the renderer. Merchants with shopType 0 or 1 get it
     * forced to 0 or 1 in initViews. Anyone who can see the filter tabs sets it by tapping 0, 1 or
     * 2.
     */
    public int serverType = 0;

    /**
     * Filled from getUserLeixing only for non-payer users. It drives which filter tabs are shown
     * and whether serverType is forced. It stays 0 for user type 1.
     */
    int shopType = 0;

    /**
     * Orders of the current response, set by every renderer. Item clicks and the merchant
     * completion buttons in updateUiNo read rows from it by position, so it must match the rows
     * the adapter shows.
     */
    List<DingDan.Datum> list;

    /**
     * Runs each time the fragment's views are injected. It configures the screen only when login
     * data exists; otherwise it just shows a toast.
     */
    @AfterViews
    void initViews() {

        ordertype = 0;


        shopType = 0;
        // With no login data, only a toast is shown. No listeners, receiver, refresh handler or
        // dialog are set up and nothing is loaded, so dialog stays null.
        if (UserInfo.getUserLogin().getData() == null) {
            showToast("您还未登录");
        } else {
            // User type 1 is the paying side. Any other type is treated as a merchant here,
            // although getOrderList accepts only type 2 and treats other types as not logged in.
            if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                title.setText("我的支付订单");
            } else {
                title.setText("我的收入订单");
                shopType = UserInfo.getUserLogin().getData().getUserLeixing();
                // shopType 0 and 1 each lock serverType to match and hide the filter row. Example:
                // shopType 1 gives serverType 1 and requests with orderLeixing 1.
                if (shopType == 0) {
                    ll_order_type.setVisibility(View.GONE);
                    serverType = 0;
                }
                if (shopType == 1) {
                    ll_order_type.setVisibility(View.GONE);
                    serverType = 1;
                }
                // shopType 2 keeps the row but removes the serverType 1 tab. serverType keeps its
                // current value, 0 on first entry.
                if (shopType == 2) {
                    tv_order_yanche.setVisibility(View.GONE);
                }
            }
            // Highlights the filter tab that matches serverType, even when the row is hidden. This
            // keeps the selection state consistent if the row is shown again. Values outside 0 to
            // 2 highlight nothing.
            switch (serverType) {
                case 0:
                    selectFalseAll();
                    tv_order_putong.setSelected(true);
                    break;
                case 1:
                    selectFalseAll();
                    tv_order_yanche.setSelected(true);
                    break;
                case 2:
                    selectFalseAll();
                    tv_order_baoxian.setSelected(true);
                    break;
            }


            tvOk.setOnClickListener(this);
            tvNo.setOnClickListener(this);
            // tvNo starts selected because ordertype was just reset to 0. tvOk's selection is not
            // cleared here, only by selectFalseAlltab.
            tvNo.setSelected(true);
            tv_order_putong.setOnClickListener(this);
            tv_order_yanche.setOnClickListener(this);
            tv_order_baoxian.setOnClickListener(this);


            // Any broadcast with this action string, from anywhere in the app, reloads the list.
            // This registration is paired with the unregister in onDestroy through the regist
            // flag.
            getActivity().registerReceiver(receiver, new IntentFilter("OrderFrash"));
            regist = true;
            // The Material header must be both the header view and a registered UI handler. The
            // first makes it visible when pulled, and the second lets it animate with the pull and
            // refresh state.
            final MaterialHeader header = new MaterialHeader(getActivity());
            header.setColorSchemeColors(new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN});
            header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
            header.setPtrFrameLayout(ptrFrameLayout);
            // The header stays open for at least 1000 ms even if the reply is faster, and takes
            // 1500 ms to close after refreshComplete.
            ptrFrameLayout.setLoadingMinTime(1000);
            ptrFrameLayout.setDurationToCloseHeader(1500);
            ptrFrameLayout.setHeaderView(header);
            ptrFrameLayout.addPtrUIHandler(header);
            // checkCanDoRefresh uses the library's default test, so a pull starts a refresh only
            // when the list cannot scroll further up.
            ptrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // The header closes only when a getOrderList callback calls refreshComplete.
                    pageIndex = 0;
                    getOrderList();
                }
            });

            // Built once per view setup and reused by every request. Touches outside the dialog do
            // not dismiss it; each network callback that showed it dismisses it.
            dialog = new Dialog(getActivity(), R.style.add_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
            dialogText = (TextView) dialogLayout.findViewById(R.id.text);
            dialog.setContentView(dialogLayout);
            dialog.setCanceledOnTouchOutside(false);
            // This must come after the dialog is built, because getOrderList shows it.
            getOrderList();

        }
    }

    /**
     * A tab click clears the selection in its own group, stores the new filter and resets the
     * page. It then empties the current list and the rows shown and reloads. The other group's
     * filter is kept.
     */
    @Override
    public void onClick(View view) {
        // Example: with serverType 1, tapping tab_ok sets ordertype 2, so the next successful
        // response is drawn by jianCeZhanOk with jcz 1.
        switch (view.getId()) {
            case R.id.tv_order_putong:
                selectFalseAll();
                tv_order_putong.setSelected(true);
                serverType = 0;
                pageIndex = 0;
                // adapter is cleared together with list so the rows disappear while the new
                // request runs. The list null check also covers adapter, because both are first
                // assigned together in a renderer.
                if (list != null) {
                    list.clear();
                    adapter.clear();
                }
                getOrderList();
                break;
            case R.id.tv_order_yanche:
                selectFalseAll();
                tv_order_yanche.setSelected(true);
                serverType = 1;
                pageIndex = 0;
                if (list != null) {
                    list.clear();
                    adapter.clear();
                }
                getOrderList();
                break;
            case R.id.tv_order_baoxian:
                selectFalseAll();
                tv_order_baoxian.setSelected(true);
                serverType = 2;
                pageIndex = 0;
                if (list != null) {
                    list.clear();
                    adapter.clear();
                }
                getOrderList();
                break;
            case R.id.tab_no:
                selectFalseAlltab();
                tvNo.setSelected(true);
                pageIndex = 0;
                ordertype = 0;
                if (list != null) {
                    list.clear();
                    adapter.clear();
                }
                getOrderList();
                break;
            case R.id.tab_ok:
                selectFalseAlltab();
                tvOk.setSelected(true);
                pageIndex = 0;
                ordertype = 2;
                if (list != null) {
                    list.clear();
                    adapter.clear();
                }
                getOrderList();
                break;
        }
    }

    /**
     * Clears the three serverType tabs so that only the tab selected next stays highlighted.
     * selectFalseAlltab does the same for the two status tabs.
     */
    void selectFalseAll() {
        tv_order_baoxian.setSelected(false);
        tv_order_yanche.setSelected(false);
        tv_order_putong.setSelected(false);
    }

    void selectFalseAlltab() {
        tvOk.setSelected(false);
        tvNo.setSelected(false);
    }

    /**
     * Resets to the first page and reloads with the current filters. A receiver registered without
     * a handler runs onReceive on the main thread, so it may touch the views and the dialog.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 0;
            getOrderList();
        }
    };

    /**
     * The generated subclass runs this on the main thread, so network callbacks and other threads
     * can call it.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * The receiver was registered on the activity, so it is unregistered there before
     * super.onDestroy. Clearing the flag makes a repeated call do nothing.
     */
    @Override
    public void onDestroy() {
        if (regist) {
            getActivity().unregisterReceiver(receiver);
            regist = false;
        }
        super.onDestroy();
    }

    /**
     * Sends one list request with the current filters and draws the result. Tab clicks, the
     * receiver, pull-to-refresh and each successful action method call it.
     */
    void getOrderList() {

        // A missing login shows a toast and closes the refresh header before any dialog or request
        // is made.
        if (UserInfo.getUserLogin() == null || UserInfo.getUserLogin().getData() == null) {
            showToast("请登录");
            ptrFrameLayout.refreshComplete();
        } else {
            String url;
            // User type 1 reads paying orders and type 2 reads income orders. Any other type gets
            // the same toast and header close as a missing login, and returns before building
            // parameters.
            if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                url = "order/findPayOrder";
            } else if (UserInfo.getUserLogin().getData().getUserType() == 2) {
                url = "order/findIncomeOrder";
            } else {
                showToast("请登录");
                ptrFrameLayout.refreshComplete();
                return;
            }
            RequestParams params = new RequestParams();
            // Body parameters are strings, so each int is turned into text by concatenating it
            // with an empty string.
            params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());

            if (serverType == 0 && ordertype == 1) {
                ordertype = 2;
            }
            // Example: a merchant with shopType 1 on the completed tab posts orderEnd 2, pageSize
            // 10000, pageIndex 0 and orderLeixing 1.
            params.addBodyParameter("orderEnd", "" + ordertype);
            params.addBodyParameter("pageSize", "" + pageSize);
            params.addBodyParameter("pageIndex", "" + pageIndex);
            params.addBodyParameter("orderLeixing", "" + serverType);

            // The dialog is shown just before sending, and each callback dismisses it first.
            dialogText.setText("正在加载...");
            dialog.show();
            ServerRequest.send(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialog.dismiss();
                    Logger.e("我的未完成订单" + responseInfo.result);
                    Gson gson = new Gson();
                    // getCode is read as a boxed number through intValue. Any code other than 200
                    // gives only the connection-error toast and leaves the current rows in place.
                    DingDan dingDan = gson.fromJson(responseInfo.result, DingDan.class);
                    if (dingDan.getCode().intValue() == 200) {
                        // Picks a renderer from the fields as they are when the reply arrives.
                        // serverType 0 uses updateUiNo or updateUiOk. serverType 1 uses
                        // jianCeZhanNo or jianCeZhanOk with 1. serverType 2 uses baoXianNo or
                        // jianCeZhanOk with 0. Every non-zero ordertype counts as completed.
                        switch (serverType) {
                            case 0:
                                if (ordertype == 0) {
                                    updateUiNo(dingDan);
                                } else {
                                    updateUiOk(dingDan);
                                }
                                break;
                            case 1:
                                if (ordertype == 0) {
                                    jianCeZhanNo(dingDan);
                                } else {
                                    jianCeZhanOk(dingDan, 1);
                                }
                                break;
                            case 2:
                                if (ordertype == 0) {
                                    baoXianNo(dingDan);
                                } else {
                                    jianCeZhanOk(dingDan, 0);
                                }
                                break;
                        }

                    } else {
                        showToast("与服务器连接出错");
                    }
                    // Runs after drawing or after the error toast, so the pull header closes on
                    // both outcomes of a parsed reply.
                    ptrFrameLayout.refreshComplete();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    showToast("连接服务器失败");
                    ptrFrameLayout.refreshComplete();
                }
            });
        }
    }

    /**
     * Draws completed orders for serverType 0. It replaces list, the adapter and both list
     * listeners. convert runs for each visible row and sets every action view's visibility
     * explicitly, because row views are reused.
     */
    void updateUiOk(DingDan dingDan) {
        list = dingDan.getData();
        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, item.getOrderNo() + "");
                helper.setText(R.id.comname, item.getUserComName());
                helper.setText(R.id.neirong, item.getServerName());
                // A null price is replaced on the item itself, so the row shows 0.0 and later
                // readers of the item, such as the detail screen, see 0 instead of null.
                if (item.getOrderJiage() == null) {
                    item.setOrderJiage(0f);
                }
                helper.setText(R.id.jiage, item.getOrderJiage() + "");

                // Both orderPay branches end with the same row: the completed status, all five
                // action views hidden, and merchants (any type other than 1) shown the customer's
                // name and phone in place of the company name.
                if (item.getOrderPay() == 0) {
                    helper.setVisible(R.id.pingjia, false);
                    helper.setVisible(R.id.okk, false);
                    helper.setVisible(R.id.tv_pay, false);
                    helper.setVisible(R.id.tuikuan, false);
                    helper.setVisible(R.id.ok, false);
                    helper.setText(R.id.zhuangtai, "已完成");
                    if (UserInfo.getUserLogin().getData().getUserType() != 1) {
                        helper.setText(R.id.comname, "客户姓名：" + item.getUserName() + "   电话：" + item.getUserTel());
                    }
                } else {
                    if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                        helper.setVisible(R.id.pingjia, false);
                        helper.setVisible(R.id.okk, false);
                        helper.setVisible(R.id.tv_pay, false);
                        helper.setVisible(R.id.tuikuan, false);
                        helper.setVisible(R.id.ok, false);
                        helper.setText(R.id.zhuangtai, "已完成");
                    } else {
                        helper.setText(R.id.comname, "客户姓名：" + item.getUserName() + "   电话：" + item.getUserTel());
                        helper.setText(R.id.zhuangtai, "已完成");
                        helper.setVisible(R.id.pingjia, false);
                        helper.setVisible(R.id.okk, false);
                        helper.setVisible(R.id.tv_pay, false);
                        helper.setVisible(R.id.ok, false);
                        helper.setVisible(R.id.tuikuan, false);
                    }
                }

                // Only payers can review, and only orders whose isPl is 0 show the button.
                // Visibility is set in every branch, because a reused row would otherwise keep the
                // previous order's review button.
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                    if (item.isPl == 0) {
                        helper.setVisible(R.id.pingjia, true);
                        // The review screen receives this row's item. MainActivity_ registers the
                        // new fragment under its class and then shows it, so the map entry must be
                        // added before showFragment.
                        helper.getView(R.id.pingjia).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingJiaFragment_ pingJiaFragment_ = new PingJiaFragment_();
                                pingJiaFragment_.setDatum(item);
                                ((MainActivity_) getActivity()).addFragmentToMap(PingJiaFragment_.class, pingJiaFragment_);
                                ((MainActivity_) getActivity()).showFragment(PingJiaFragment_.class);
                            }
                        });
                    } else {
                        helper.setVisible(R.id.pingjia, false);
                    }
                } else {
                    helper.setVisible(R.id.pingjia, false);
                }

            }
        };
        // Tapping a row opens the detail screen with the order at that position in list and the
        // current status and type filters, so the detail screen sees the same filters as the
        // request that filled the list.
        lv_order.setAdapter(adapter);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                orderInfoFragment_.setOrdertype(ordertype);
                orderInfoFragment_.setServerType(serverType);
                ((MainActivity_) getActivity()).addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                ((MainActivity_) getActivity()).showFragment(OrderInfoFragment_.class);
            }
        });

        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * Draws unfinished orders for serverType 0. The payer branch and the merchant branch are
     * driven by orderZhuangtai, orderPay, orderEnd and the refund state.
     */
    void updateUiNo(DingDan dingDan) {
        list = dingDan.getData();
        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, item.getOrderNo() + "");
                helper.setText(R.id.comname, item.getUserComName());
                if (item.getServerName() != null) {
                    helper.setText(R.id.neirong, item.getServerName());
                }
                if (item.getOrderJiage() == null) {
                    item.setOrderJiage(0f);
                }
                helper.setText(R.id.jiage, item.getOrderJiage() + "");
                // Payer rows start with the status label shown and the confirm button hidden. Only
                // orderZhuangtai 0 and 1 are handled below; for other values tv_pay and tuikuan
                // keep whatever visibility the row view had.
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                    helper.setText(R.id.zhuangtai, "未完成");
                    helper.setVisible(R.id.pingjia, false);
                    helper.setVisible(R.id.okk, true);
                    helper.setVisible(R.id.ok, false);
                    switch (item.getOrderZhuangtai()) {
                        case 0:
                            // orderZhuangtai 0 with orderPay 0 is labelled as an offline payment.
                            // When orderEnd is 1, the label changes to merchant-confirmed and the
                            // ok button lets the payer confirm completion through userQueRen.
                            if (item.getOrderPay() == 0) {
                                helper.setText(R.id.okk, "线下支付");
                                helper.setVisible(R.id.tv_pay, false);
                                helper.setVisible(R.id.tuikuan, false);
                                switch (item.getOrderEnd()) {
                                    case 1://待用户确认
                                        helper.setText(R.id.okk, "商家已确认");
                                        helper.setVisible(R.id.ok, true);
                                        helper.setText(R.id.ok, "确认完成");
                                        helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                userQueRen(item.getOrderId());
                                            }
                                        });
                                        break;
                                }
                            } else {
                                // Any non-zero orderPay with orderZhuangtai 0 counts as unpaid.
                                // The pay button opens the detail screen with setIsPay(true)
                                // instead of sending a request here.
                                helper.setText(R.id.okk, "未支付");
                                helper.setVisible(R.id.tv_pay, true);
                                helper.setVisible(R.id.tuikuan, false);
                                helper.setText(R.id.tv_pay, "立即支付");
                                helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                                        orderInfoFragment_.setDatum(item);
                                        orderInfoFragment_.setOrdertype(ordertype);
                                        orderInfoFragment_.setServerType(serverType);
                                        orderInfoFragment_.setIsPay(true);
                                        ((MainActivity_) getActivity()).addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                                        ((MainActivity_) getActivity()).showFragment(OrderInfoFragment_.class);
                                    }
                                });
                            }
                            break;
                        // orderZhuangtai 1 is paid. The refund button appears only when orderPay
                        // is 1, and its click listener is cleared first, so a reused row in a
                        // refund-pending or agreed state cannot keep an earlier row's
                        // apply-for-refund action.
                        case 1:
                            helper.setText(R.id.okk, "已支付");
                            helper.setVisible(R.id.tv_pay, false);
                            if (item.getOrderPay() == 1) {
                                helper.setVisible(R.id.tuikuan, true);
                                helper.getView(R.id.tuikuan).setOnClickListener(null);
                                if (item.getOrderTuikuan() == null) {
                                    helper.setText(R.id.tuikuan, "申请退款");
                                    helper.getView(R.id.tuikuan).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tuikuan(item.getOrderId());
                                        }
                                    });
                                } else {
                                    // The refund state is a string: null or "0" offers a refund
                                    // application, "1" shows it as pending and "2" as agreed. A
                                    // value that is not a whole number makes parseInt throw
                                    // NumberFormatException while the row is drawn.
                                    switch (Integer.parseInt(item.getOrderTuikuan())) {
                                        case 0:
                                            helper.setText(R.id.tuikuan, "申请退款");
                                            helper.getView(R.id.tuikuan).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    tuikuan(item.getOrderId());
                                                }
                                            });
                                            break;
                                        case 1:
                                            helper.setText(R.id.tuikuan, "退款申请中");
                                            break;
                                        case 2:
                                            helper.setText(R.id.tuikuan, "退款已同意");
                                            break;
                                    }
                                }

                            } else {
                                helper.setVisible(R.id.tuikuan, false);
                            }
                            // Independent of payment and refund state, orderEnd 1 lets the payer
                            // confirm completion.
                            switch (item.getOrderEnd()) {
                                case 1://待用户确认
                                    helper.setVisible(R.id.ok, true);
                                    helper.setText(R.id.ok, "确认完成");
                                    helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            userQueRen(item.getOrderId());
                                        }
                                    });
                                    break;
                            }
                            break;
                    }
                } else {
                    helper.setText(R.id.comname, "客户姓名：" + item.getUserName() + "   电话：" + item.getUserTel());
                    helper.setText(R.id.zhuangtai, "未完成");
                    helper.setVisible(R.id.pingjia, false);
                    helper.setVisible(R.id.okk, true);
                    helper.setVisible(R.id.tv_pay, false);
                    switch (item.getOrderZhuangtai()) {
                        case 0:
                            if (item.getOrderPay() == 0) {
                                helper.setText(R.id.okk, "线下支付");
                                helper.setVisible(R.id.tuikuan, false);
                                // When orderEnd is not 1, the merchant can mark the order
                                // complete. When it is 1, the button is hidden and the label says
                                // completion waits for the customer.
                                if (item.getOrderEnd() != 1) {
                                    helper.setVisible(R.id.ok, true);
                                    helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The order id is read from list at the helper's
                                            // current position when the button is clicked, not
                                            // from the captured item, so list must still hold the
                                            // rows this adapter draws.
                                            orderOk(list.get(helper.getPosition()).getOrderId());
                                        }
                                    });
                                } else {
                                    helper.setVisible(R.id.ok, false);
                                    helper.setText(R.id.okk, "等待客户确认完成");
                                }
                            } else {
                                helper.setText(R.id.okk, "未支付");
                                helper.setVisible(R.id.tuikuan, false);
                                helper.setVisible(R.id.ok, false);

                            }
                            helper.setVisible(R.id.tv_pay, true);
                            helper.setText(R.id.tv_pay, "修改价格");
                            helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changePrice(item.getOrderId(), item.getOrderJiage());
                                }
                            });
                            break;
                        // Paid orders get the same completion button logic as offline ones. Then
                        // the refund state can take over the status label and the price button.
                        case 1:
                            helper.setText(R.id.okk, "已支付");
                            helper.setVisible(R.id.tuikuan, false);
                            if (item.getOrderEnd() != 1) {
                                helper.setVisible(R.id.ok, true);
                                helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        orderOk(list.get(helper.getPosition()).getOrderId());
                                    }
                                });
                            } else {
                                helper.setVisible(R.id.ok, false);
                                helper.setText(R.id.okk, "等待客户确认完成");
                            }
                            // Refund state for merchants: null or "0" hides the refund label. "1"
                            // turns the status label into a refund request and turns tv_pay into
                            // an agree button that calls tuikuanOk with 2. "2" shows the agreed
                            // label and hides both ok and okk.
                            if (item.getOrderPay() == 1) {
                                if (item.getOrderTuikuan() == null) {
                                    helper.setVisible(R.id.tuikuan, false);
                                } else {
                                    switch (Integer.parseInt(item.getOrderTuikuan())) {
                                        case 0:
                                            helper.setVisible(R.id.tuikuan, false);
                                            break;
                                        case 1:
                                            helper.setVisible(R.id.okk, true);
                                            helper.setText(R.id.okk, "申请退款");
                                            helper.setVisible(R.id.tv_pay, true);
                                            helper.setText(R.id.tv_pay, "同意退款");
                                            helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    tuikuanOk(item.getOrderId(), 2);
                                                }
                                            });
                                            break;
                                        case 2:
                                            helper.setVisible(R.id.tuikuan, true);
                                            helper.setVisible(R.id.ok, false);
                                            helper.setVisible(R.id.okk, false);
                                            helper.setText(R.id.tuikuan, "退款已同意");
                                            break;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        };

        lv_order.setAdapter(adapter);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                orderInfoFragment_.setOrdertype(ordertype);
                orderInfoFragment_.setServerType(serverType);
                ((MainActivity_) getActivity()).addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                ((MainActivity_) getActivity()).showFragment(OrderInfoFragment_.class);
            }
        });

        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * Draws completed orders for serverType 1 (jcz 1, a fixed service line) and serverType 2 (jcz
     * 0, the order's server name). Every action view is hidden first; only a payer's review button
     * can reappear.
     */
    void jianCeZhanOk(DingDan dingDan, final int jcz) {
        list = dingDan.getData();
        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, item.getOrderNo() + "");
                helper.setText(R.id.comname, item.getUserComName());
                if (jcz == 0) {
                    helper.setText(R.id.neirong, item.getServerName());
                } else {
                    helper.setText(R.id.neirong, "预约验车不排队");
                }

                if (item.getOrderJiage() == null) {
                    item.setOrderJiage(0f);
                }
                helper.setText(R.id.jiage, item.getOrderJiage() + "");
                helper.setText(R.id.zhuangtai, "已完成");
                helper.setVisible(R.id.pingjia, false);
                helper.setVisible(R.id.okk, false);
                helper.setVisible(R.id.tv_pay, false);
                helper.setVisible(R.id.tuikuan, false);
                helper.setVisible(R.id.ok, false);
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                    if (item.isPl == 0) {
                        helper.setVisible(R.id.pingjia, true);
                        helper.getView(R.id.pingjia).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingJiaFragment_ pingJiaFragment_ = new PingJiaFragment_();
                                pingJiaFragment_.setDatum(item);
                                ((MainActivity_) getActivity()).addFragmentToMap(PingJiaFragment_.class, pingJiaFragment_);
                                ((MainActivity_) getActivity()).showFragment(PingJiaFragment_.class);
                            }
                        });
                    } else {
                        helper.setVisible(R.id.pingjia, false);
                    }
                } else {
                    // Merchants see the customer's name and phone in place of the company name.
                    helper.setText(R.id.comname, "客户姓名：" + item.getUserName() + "      电话：" + item.getUserTel());
                    helper.setVisible(R.id.pingjia, false);
                }

            }
        };
        lv_order.setAdapter(adapter);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                orderInfoFragment_.setOrdertype(ordertype);
                orderInfoFragment_.setServerType(serverType);
                ((MainActivity_) getActivity()).addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                ((MainActivity_) getActivity()).showFragment(OrderInfoFragment_.class);
            }
        });

        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * Draws unfinished orders for serverType 1. All five action views are hidden first, and each
     * branch below shows only what it needs, so a reused row never keeps buttons from another
     * order.
     */
    void jianCeZhanNo(DingDan dingDan) {

        list = dingDan.getData();
        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, item.getOrderNo() + "");
                helper.setText(R.id.comname, item.getUserComName());
                helper.setText(R.id.neirong, "预约验车不排队");
                if (item.getOrderJiage() == null) {
                    item.setOrderJiage(0f);
                }
                helper.setText(R.id.jiage, item.getOrderJiage() + "");
                helper.setText(R.id.zhuangtai, "未完成");

                helper.setVisible(R.id.pingjia, false);
                helper.setVisible(R.id.tuikuan, false);
                helper.setVisible(R.id.tv_pay, false);
                helper.setVisible(R.id.okk, false);
                helper.setVisible(R.id.ok, false);
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {

                    // A jcFh of 0 means the order was not returned, and jcZhuangtai values 0 to 3
                    // each map to a status label; other values leave the label hidden. A non-zero
                    // jcFh shows the returned label and a button that displays jcFhNeirong through
                    // getBackMsg.
                    if (item.jcFh == 0) {
                        switch (item.jcZhuangtai) {
                            case 0:
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "确认中");
                                break;
                            case 1:
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "验车中");
                                break;
                            case 2:
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "验车完成");
                                break;
                            case 3:
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "已处理");
                                break;
                        }
                    } else {
                        helper.setVisible(R.id.okk, true);
                        helper.setVisible(R.id.ok, true);
                        helper.setText(R.id.okk, "被退回");
                        helper.setText(R.id.ok, "退回原因");
                        helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getBackMsg(item.jcFhNeirong);
                            }
                        });
                    }
                } else {
                    helper.setText(R.id.comname, "客户姓名：" + item.getUserName() + "   电话：" + item.getUserTel());
                    // Merchant actions by jcZhuangtai: 0 offers return (backOrder) and confirm
                    // booking (changeJc, which posts jcZhuangtai 1). 1 offers complete (orderOk)
                    // and return. 2 and 3 show labels only.
                    if (item.jcFh == 0) {
                        switch (item.jcZhuangtai) {
                            case 0:
                                helper.setVisible(R.id.ok, true);
                                helper.setVisible(R.id.tv_pay, true);
                                helper.setText(R.id.ok, "退回订单");
                                helper.setText(R.id.tv_pay, "确认预约");
                                helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        backOrder(item.getOrderId());
                                    }
                                });
                                helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        changeJc(item.getOrderId());
                                    }
                                });
                                break;
                            case 1:
                                helper.setVisible(R.id.ok, true);
                                helper.setText(R.id.ok, "确认完成");
                                helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        orderOk(item.getOrderId());
                                    }
                                });
                                helper.setVisible(R.id.tv_pay, true);
                                helper.setText(R.id.tv_pay, "退回订单");
                                helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        backOrder(item.getOrderId());
                                    }
                                });
                                break;
                            case 2:
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "验车完成");
                                break;
                            case 3:
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "已处理");
                                break;
                        }
                    } else {
                        helper.setVisible(R.id.okk, true);
                        helper.setText(R.id.okk, "已退回");
                        helper.setVisible(R.id.ok, true);
                        helper.setText(R.id.ok, "退回原因");
                        helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getBackMsg(item.jcFhNeirong);
                            }
                        });
                    }
                }


            }
        };

        lv_order.setAdapter(adapter);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                orderInfoFragment_.setOrdertype(ordertype);
                orderInfoFragment_.setServerType(serverType);
                ((MainActivity_) getActivity()).addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                ((MainActivity_) getActivity()).showFragment(OrderInfoFragment_.class);
            }
        });

        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Draws unfinished orders for serverType 2, keyed on bxZhuangtai, with all action views hidden
     * first.
     */
    void baoXianNo(DingDan dingDan) {
        list = dingDan.getData();

        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, item.getOrderNo() + "");
                helper.setText(R.id.comname, item.getUserComName());
                helper.setText(R.id.neirong, item.getServerName());

                if (item.getOrderJiage() == null) {
                    item.setOrderJiage(0f);
                }
                helper.setText(R.id.jiage, item.getOrderJiage() + "");
                helper.setText(R.id.zhuangtai, "未完成");

                helper.setVisible(R.id.pingjia, false);
                helper.setVisible(R.id.tuikuan, false);
                helper.setVisible(R.id.tv_pay, false);
                helper.setVisible(R.id.okk, false);
                helper.setVisible(R.id.ok, false);
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {

                    switch (item.bxZhuangtai) {
                        case 0://用户待确认
                            if (item.getOrderJiage() > 0) {
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "已报价");
                                helper.setVisible(R.id.ok, true);
                                helper.setText(R.id.ok, "确认购买");
                                helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bxAddress(item.getOrderId());
                                    }
                                });

                            } else {
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "询价中");
                            }
                            break;
                        case 1://待配送
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "待配送");
                            break;
                        case 2://配送中
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "配送中");
                            break;
                        case 3://已完成
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "已完成");
                            break;
                        case 4://已取消
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "已取消");
                            break;
                    }
                } else {
                    helper.setText(R.id.comname, "客户姓名：" + item.getUserName() + "   电话：" + item.getUserTel());
                    // Merchant actions by bxZhuangtai: 0 always offers a price change and adds the
                    // quoted label only when the price is above zero. 1 offers start delivery,
                    // which calls changeBx with 2. 2 offers completion through orderOk. 3 and 4
                    // show labels only.
                    switch (item.bxZhuangtai) {
                        case 0://待报价或待客户确认
                            if (item.getOrderJiage() > 0) {
                                helper.setVisible(R.id.okk, true);
                                helper.setText(R.id.okk, "已报价，待客户确认");
                            }
                            helper.setVisible(R.id.ok, true);
                            helper.setText(R.id.ok, "修改价格");
                            helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changePrice(item.getOrderId(), item.getOrderJiage());
                                }
                            });
                            break;
                        case 1://待配送
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "待配送");
                            helper.setVisible(R.id.ok, true);
                            helper.setText(R.id.ok, "确认配送");
                            helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changeBx(item.getOrderId(), 2);
                                }
                            });
                            break;
                        case 2://配送中
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "配送中");
                            helper.setVisible(R.id.ok, true);
                            helper.setText(R.id.ok, "确认完成");
                            helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    orderOk(item.getOrderId());
                                }
                            });
                            break;
                        case 3://已完成
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "已完成");
                            break;
                        case 4://已取消
                            helper.setVisible(R.id.okk, true);
                            helper.setText(R.id.okk, "已取消");
                            break;
                    }
                }
            }
        };

        lv_order.setAdapter(adapter);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                orderInfoFragment_.setOrdertype(ordertype);
                orderInfoFragment_.setServerType(serverType);
                ((MainActivity_) getActivity()).addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                ((MainActivity_) getActivity()).showFragment(OrderInfoFragment_.class);
            }
        });

        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * Asks for a return reason in an input dialog. An empty or whitespace-only reason shows a
     * toast and keeps the dialog open. Otherwise the dialog is dismissed, orderId and the reason
     * are posted, and the list reloads on a 200 code.
     */
    void backOrder(final int orderId) {
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_input);
        final EditText et_content = (EditText) alDialog.findViewById(R.id.et_content);
        TextView tv_submit = (TextView) alDialog.findViewById(R.id.tv_submit);
        alDialog.show();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a reason of only spaces count as empty.
                String content = et_content.getText().toString().trim();

                if (content.equals("")) {
                    showToast("输入退回原因");
                } else {
                    alDialog.dismiss();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("orderId", "" + orderId);
                    params.addBodyParameter("jcFhNeirong", "" + content);
                    dialogText.setText("正在操作...");
                    dialog.show();
                    ServerRequest.send("order/upOrderFanhui", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            Status status = gson.fromJson(responseInfo.result, Status.class);
                            if (status.getCode() == 200) {
                                showToast("操作成功");
                                getOrderList();
                            } else {
                                showToast("操作失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog.dismiss();
                            showToast("网络链接失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Reuses the input layout read-only to show a return reason. Turning off both focus flags
     * stops the field from taking input, and the relabelled submit button only closes the dialog.
     */
    void getBackMsg(String msg) {
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_input);
        final EditText et_content = (EditText) alDialog.findViewById(R.id.et_content);
        et_content.setFocusable(false);
        et_content.setFocusableInTouchMode(false);
        TextView tv_submit = (TextView) alDialog.findViewById(R.id.tv_submit);
        tv_submit.setText("确定");
        et_content.setText(msg);
        alDialog.show();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alDialog.dismiss();
            }
        });
    }


    /**
     * Called from payer rows when orderEnd is 1. It shows the loading dialog, posts the order id,
     * and reloads the list after a success toast on a 200 code.
     */
    void userQueRen(final int orderId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);
        dialogText.setText("正在操作...");
        dialog.show();
        ServerRequest.send("order/confirmUserOrderEnd", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    showToast("操作成功");
                    getOrderList();
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络链接失败");
            }
        });
    }

    /**
     * Always posts jcZhuangtai 1. It is used by the merchant's confirm-booking button when
     * jcZhuangtai is 0. A 200 code reloads the list without a toast.
     */
    void changeJc(int orderId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);
        params.addBodyParameter("jcZhuangtai", "1");
        dialogText.setText("正在操作...");
        dialog.show();
        ServerRequest.send("order/upJcZhuangtai", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    getOrderList();
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络链接失败");
            }
        });
    }

    /**
     * Posts a new bxZhuangtai: bxAddress passes 1 after the delivery details are saved, and the
     * merchant's delivery button passes 2. Only a 200 code leads to a reload.
     */
    void changeBx(int orderId, int bxzhuangtai) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);
        params.addBodyParameter("bxZhuangtai", "" + bxzhuangtai);
        dialogText.setText("正在操作...");
        dialog.show();
        ServerRequest.send("order/upBxZhuangtai", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    getOrderList();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络链接失败");
            }
        });
    }


    /**
     * Collects delivery details for buying a quoted order. The fields are checked in order
     * (address, phone, name, date) and the first empty one is reported. The dialog stays open
     * until all four have text.
     */
    void bxAddress(final int orderId) {
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_input_address);
        final EditText et_address = (EditText) alDialog.findViewById(R.id.et_address);
        final EditText et_tel = (EditText) alDialog.findViewById(R.id.et_tel);
        final EditText et_name = (EditText) alDialog.findViewById(R.id.et_name);
        final TextView tv_date = (TextView) alDialog.findViewById(R.id.tv_date);
        TextView tv_submit = (TextView) alDialog.findViewById(R.id.tv_submit);
        alDialog.show();
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date taken from the device calendar.
                Calendar c = Calendar.getInstance();
                Dialog dialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                // DatePicker months start at 0, so 1 is added. Values are not
                                // zero-padded: month index 2 and day 5 are written as 3 and 5.
                                tv_date.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bxPsDizhi = et_address.getText().toString().trim();
                String bxPsTel = et_tel.getText().toString().trim();
                String bxPsName = et_name.getText().toString().trim();
                // The date is read back from the label's text, so it counts only once the label
                // holds a non-empty string.
                String bxPsDate = tv_date.getText().toString().trim();
                if (bxPsDizhi.equals("")) {
                    showToast("请输入地址");

                } else if (bxPsTel.equals("")) {
                    showToast("请联系电话");

                } else if (bxPsName.equals("")) {
                    showToast("请输入联系人");

                } else if (bxPsDate.equals("")) {
                    showToast("请输入配送日期");

                } else {
                    alDialog.dismiss();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("orderId", "" + orderId);
                    params.addBodyParameter("bxPsDizhi", "" + bxPsDizhi);
                    params.addBodyParameter("bxPsTel", "" + bxPsTel);
                    params.addBodyParameter("bxPsName", "" + bxPsName);
                    params.addBodyParameter("bxPsDate", "" + bxPsDate);
                    dialogText.setText("正在提交...");
                    dialog.show();
                    ServerRequest.send("order/upOrderBxPs", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            Status status = gson.fromJson(responseInfo.result, Status.class);
                            // Saving the delivery details and moving the order to bxZhuangtai 1
                            // are two requests. The list reloads only after changeBx also returns
                            // 200.
                            if (status.getCode() == 200) {
                                changeBx(orderId, 1);
                            } else {
                                showToast("提交失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog.dismiss();
                            showToast("网络链接失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the current price, for example 0.0 for a price that was null, and posts the new price
     * exactly as typed after trimming. Only emptiness is checked here, and the list reloads on a
     * 200 code.
     */
    void changePrice(final int orderId, float price) {
        final Dialog alDialog = new Dialog(getActivity(), R.style.choose_dialog);
        alDialog.setContentView(R.layout.dialog_input_money);
        final TextView tv_old = (TextView) alDialog.findViewById(R.id.tv_old);
        tv_old.setText(price + "");
        final EditText et_new = (EditText) alDialog.findViewById(R.id.et_new);
        TextView tv_submit = (TextView) alDialog.findViewById(R.id.tv_submit);
        alDialog.show();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_new.getText().toString().trim();

                if (content.equals("")) {
                    showToast("请输入价格");
                } else {
                    alDialog.dismiss();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("orderId", "" + orderId);
                    params.addBodyParameter("orderJiage", "" + content);
                    dialogText.setText("正在操作...");
                    dialog.show();
                    ServerRequest.send("order/upOrderJiage", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            Gson gson = new Gson();
                            Status status = gson.fromJson(responseInfo.result, Status.class);
                            if (status.getCode() == 200) {
                                showToast("操作成功");
                                getOrderList();
                            } else {
                                showToast("操作失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog.dismiss();
                            showToast("网络链接失败");
                        }
                    });
                }
            }
        });
    }


    /**
     * Payer's refund application, offered on paid rows whose refund state is null or "0". It shows
     * the loading dialog and reloads on a 200 code.
     */
    void tuikuan(int orderId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);
        dialogText.setText("正在操作...");
        dialog.show();
        ServerRequest.send("order/refund", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    showToast("申请退款成功");
                    getOrderList();
                } else {
                    showToast("申请退款失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("网络链接失败");
            }
        });
    }


    /**
     * The merchant answers a refund, and the renderer passes 2 to agree. This request does not
     * show the loading dialog.
     */
    void tuikuanOk(int orderId, int orderTuikuan) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);
        params.addBodyParameter("orderTuikuan", "" + orderTuikuan);
        // The refund answer is posted as given. The success path reloads, so the row then shows
        // the refund state the server returns.
        ServerRequest.send("order/confirmRefund", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    showToast("操作成功");
                    getOrderList();
                } else {
                    showToast("操作失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络链接失败");
            }
        });
    }

    /**
     * Marks the order complete for the merchant. A response code other than 200 shows the server's
     * message after the failure text. This request does not use the loading dialog.
     */
    void orderOk(int orderId) {
        // Called by merchant rows in updateUiNo, by jianCeZhanNo when jcZhuangtai is 1, and by
        // baoXianNo when bxZhuangtai is 2. A 200 code reloads the list with the current filters.
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);

        ServerRequest.send("order/confirmOrderEnd", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    showToast("订单已完成");
                    getOrderList();
                } else {
                    showToast("操作失败" + status.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络链接失败");
            }
        });
    }


}
