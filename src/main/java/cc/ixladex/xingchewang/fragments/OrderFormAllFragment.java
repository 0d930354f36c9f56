/*
 * Shows the logged-in user's orders in a pull-to-refresh list and lets the user act on each one.
 * init sets up the refresh header and calls getOrderList. getOrderList picks an endpoint by user
 * type, posts the query and passes a parsed DingDan to updateUi, which rebuilds the adapter and
 * binds row buttons by order state and user type. Row buttons call tuikuan, tuikuanOk or orderOk,
 * and each of these reloads through getOrderList after a 200 code. The shared list field backs
 * both the adapter and every click handler, so positions always index into the latest fetched
 * data.
 */
package cc.ixladex.xingchewang.fragments;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order_form_all)
public class OrderFormAllFragment extends BaseFragment {

    @ViewById(R.id.listview)
    ListView listview;

    @ViewById(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;

    /**
     * Stays null until the first response with a positive total reaches updateUi, which is why the
     * empty-result branch checks it before clearing.
     */
    QuickAdapter adapter;
    /**
     * Replaced on each updateUi call; the adapter and all row and item click listeners read from
     * it, so a reload changes what a click resolves to.
     */
    List<DingDan.Datum> list;

    /**
     * Sent as the page number; only a pull-to-refresh sets it, back to 0, and with pageSize at
     * 10000 one request asks for up to that many rows.
     */
    int pageIndex = 0;
    int pageSize = 10000;

    @AfterViews
    void init() {
        // Material-style spinner header that cycles through the four colours while a refresh runs.
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(new int[]{
                Color.RED,
                Color.BLUE,
                Color.YELLOW,
                Color.GREEN
        });
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
        header.setPtrFrameLayout(ptrFrameLayout);
        // The header stays open at least 1000 ms even when the server answers faster, then takes
        // 1500 ms to close.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setDurationToCloseHeader(1500);
        ptrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it follow pull distance and refresh state,
        // not just sit in the header slot.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the content is scrolled to its top, so pulling down
                // mid-list scrolls instead of reloading.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the page before reloading so a pull always fetches from the first page.
                pageIndex = 0;
                getOrderList();
            }
        });
        // First load happens without a pull gesture; the refreshComplete calls in getOrderList are
        // still made on this path.
        getOrderList();
    }

    /**
     * Every exit path ends in refreshComplete, either directly on the early returns or in the
     * callbacks, so a pull-started header never stays open.
     */
    void getOrderList() {
        if (UserInfo.getUserLogin() == null || UserInfo.getUserLogin().getData() == null) {
            showToast("请登录");
            ptrFrameLayout.refreshComplete();
            return;
        }
        String url = "";
        // userType 1 reads paid orders and userType 2 reads income orders; any other type is
        // treated like a missing login.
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
        // Numbers are joined to "" to turn them into the string form addBodyParameter takes.
        params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageIndex", "" + pageIndex);
        ServerRequest.send(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e("我的未完成订单" + responseInfo.result);
                Gson gson = new Gson();
                // The whole body is parsed into DingDan; only code and total decide what happens
                // next.
                DingDan dingDan = gson.fromJson(responseInfo.result, DingDan.class);
                // A code of 200 with total 0 skips updateUi and empties the rows shown before.
                if (dingDan.getCode() == 200) {
                    if (dingDan.getTotal() > 0) {
                        updateUi(dingDan);
                    } else if (adapter != null) {
                        adapter.clear();
                    }
                } else {
                    showToast("与服务器连接出错");
                }
                // Closes the header whether the code was 200 or not; the failure callback does the
                // same.
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
                ptrFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * Builds a fresh QuickAdapter over the new data on each call instead of updating the old one,
     * and re-attaches the item and scroll listeners each time.
     */
    void updateUi(DingDan dingDan) {

        list = dingDan.getData();

        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, "" + item.getOrderId());
                helper.setText(R.id.comname, item.getUserComName());
                helper.setText(R.id.neirong, item.getServerName());
                helper.setText(R.id.jiage, "" + item.getOrderJiage());
                helper.setText(R.id.beizhu, item.getOrderBeizhu());
                // orderEnd 0 marks an unfinished order; anything else takes the finished-order
                // branch below.
                if (item.getOrderEnd() == 0) {
                    // For userType 1 the row offers payment or a refund request, chosen by
                    // orderZhuangtai: -1 unpaid, 1 paid, 0 offline payment.
                    if (UserInfo.getUserLogin().getData().getUserType() == 1){
                        helper.setText(R.id.zhuangtai, "未完成");
                        helper.setVisible(R.id.pingjia, false);
                        helper.setVisible(R.id.okk, true);
                        helper.setVisible(R.id.ok, false);
                        switch (item.getOrderZhuangtai()) {
                            case-1:
                                helper.setText(R.id.okk, "未支付");
                                helper.setVisible(R.id.tv_pay, true);
                                // The handler reads list at helper.getPosition() when clicked, so
                                // a recycled view acts on the row it currently shows.
                                helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OrderSubmitFragment_ orderSubmitFragment_ = new OrderSubmitFragment_();
                                        // The target fragment must be given its datum and added to
                                        // the activity map before showFragment is asked to show
                                        // that class.
                                        orderSubmitFragment_.setDatum(list.get(helper.getPosition()));
                                        mainActivity_.addFragmentToMap(OrderSubmitFragment_.class, orderSubmitFragment_);
                                        mainActivity_.showFragment(OrderSubmitFragment_.class);
                                    }
                                });
                                helper.setVisible(R.id.tuikuan, false);
                                break;
                            case 1:
                                helper.setText(R.id.okk, "已支付");
                                helper.setVisible(R.id.tv_pay, false);
                                helper.setVisible(R.id.tuikuan, true);
                                helper.getView(R.id.tuikuan).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On a paid unfinished order, the buyer asks for a refund;
                                        // success reloads the list.
                                        tuikuan(list.get(helper.getPosition()).getOrderId());
                                    }
                                });
                                break;
                            case 0:
                                helper.setText(R.id.okk, "线下支付");
                                helper.setVisible(R.id.tv_pay, false);
                                helper.setVisible(R.id.tuikuan, false);
                                break;
                        }
                    }else{
                        helper.setText(R.id.zhuangtai, "未完成");
                        helper.setVisible(R.id.pingjia, false);
                        helper.setVisible(R.id.okk, true);
                        helper.setVisible(R.id.tv_pay, false);
                        // For userType 2, the ok button confirms order completion for paid (1) and
                        // offline (0) orders. Unpaid (-1) orders hide it. On a paid order the
                        // tuikuan button agrees to the refund through tuikuanOk with 2.
                        switch (item.getOrderZhuangtai()) {
                            case-1:
                                helper.setText(R.id.okk, "未支付");
                                helper.setVisible(R.id.tuikuan, false);
                                helper.setVisible(R.id.ok, false);
                                break;
                            case 1:
                                helper.setText(R.id.okk, "已支付");
                                helper.setVisible(R.id.tuikuan, true);
                                helper.getView(R.id.tuikuan).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tuikuanOk(list.get(helper.getPosition()).getOrderId(), 2);
                                    }
                                });
                                helper.setVisible(R.id.ok, true);
                                helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        orderOk(list.get(helper.getPosition()).getOrderId());
                                    }
                                });
                                break;
                            case 0:
                                helper.setText(R.id.okk, "线下支付");
                                helper.setVisible(R.id.tuikuan, false);
                                helper.setVisible(R.id.ok, true);
                                helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        orderOk(list.get(helper.getPosition()).getOrderId());
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    // For finished orders, orderPay 0 hides every action. A nonzero orderPay
                    // leaves tuikuan visible for both user types, without the listener that an
                    // unfinished row may have left on the recycled view.
                    if (item.getOrderPay() == 0){
                        helper.setVisible(R.id.pingjia, false);
                        helper.setVisible(R.id.okk, false);
                        helper.setVisible(R.id.tv_pay, false);
                        helper.setVisible(R.id.tuikuan, false);
                        helper.setVisible(R.id.ok, false);
                        helper.setText(R.id.zhuangtai, "已完成");
                    }else {
                        helper.getView(R.id.tuikuan).setOnClickListener(null);

                        if (UserInfo.getUserLogin().getData().getUserType() == 1){
                            helper.setVisible(R.id.pingjia, false);
                            helper.setVisible(R.id.okk, false);
                            helper.setVisible(R.id.tv_pay, false);
                            helper.setVisible(R.id.tuikuan, true);
                            helper.setVisible(R.id.ok, false);
                            helper.setText(R.id.zhuangtai, "已完成");
                        }else{
                            helper.setVisible(R.id.pingjia, false);
                            helper.setVisible(R.id.okk, false);
                            helper.setVisible(R.id.tv_pay, false);
                            helper.setVisible(R.id.ok, false);
                            helper.setVisible(R.id.tuikuan, true);
                            helper.setText(R.id.zhuangtai, "已完成");
                        }
                    }


                    // Runs after the orderPay branch and can turn pingjia back on: userType 1 sees
                    // the review button only while isPl is 0, and every other case hides it.
                    if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                        if (item.isPl == 0) {
                            helper.setVisible(R.id.pingjia, true);
                            helper.getView(R.id.pingjia).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingJiaFragment_ pingJiaFragment_ = new PingJiaFragment_();
                                    // Unlike the other handlers, this one captures the bound item
                                    // itself rather than looking it up by position at click time.
                                    pingJiaFragment_.setDatum(item);
                                    mainActivity_.addFragmentToMap(PingJiaFragment_.class, pingJiaFragment_);
                                    mainActivity_.showFragment(PingJiaFragment_.class);
                                }
                            });

                        } else {
                            helper.setVisible(R.id.pingjia, false);
                        }
                    } else {
                        helper.setVisible(R.id.pingjia, false);
                    }


                }

            }
        };
        listview.setAdapter(adapter);
        // No header views are added to the ListView here, so position maps straight into list.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                mainActivity_.addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                mainActivity_.showFragment(OrderInfoFragment_.class);
            }
        });
        // The scroll callbacks are empty, so scrolling triggers no paging or loading.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Posts orderId to order/refund; a 200 code toasts success and reloads via getOrderList, any
     * other code only toasts. No refresh header is involved, so refreshComplete is not called
     * here.
     */
    void tuikuan(int orderId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);
        ServerRequest.send("order/refund", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result,Status.class);
                if (status.getCode() == 200){
                    showToast("申请退款成功");
                    getOrderList();
                }else{
                    showToast("申请退款失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * Posts orderId and orderTuikuan to order/confirmRefund; the row for userType 2 passes 2. A
     * 200 code reloads the list, otherwise only a failure toast shows.
     */
    void tuikuanOk(int orderId, int orderTuikuan) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", "" + orderId);
        params.addBodyParameter("orderTuikuan", "" + orderTuikuan);
        ServerRequest.send("order/confirmRefund", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result,Status.class);
                if (status.getCode() == 200){
                    showToast("操作成功");
                    getOrderList();
                }else{
                    showToast("操作失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * Posts orderId to order/confirmOrderEnd; on a non-200 code the toast appends the server's
     * message to the failure text.
     */
    void orderOk(int orderId){
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId",""+orderId);
        ServerRequest.send("order/confirmOrderEnd",params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result,Status.class);
                if (status.getCode() == 200){
                    showToast("订单已完成");
                    getOrderList();
                }else{
                    showToast("操作失败"+status.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * Turns epoch milliseconds into a "yyyy-MM-dd hh:mm:ss" string in the device's default time
     * zone; the GregorianCalendar round trip yields the same instant as the Date.
     */
    String getDate(long date) {
        Date dat = new Date(date);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return format.format(gc.getTime());
    }

    /**
     * The generated subclass posts this to the main thread, so the network callbacks can call it
     * directly.
     */
    @UiThread
    void showToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

}
