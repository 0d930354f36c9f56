/*
 * Lists the signed-in account's unfinished orders (orderEnd 0) in a pull-to-refresh ListView, and
 * lets each row start payment, request a refund or confirm completion. AndroidAnnotations calls
 * init once the views are bound; init sets up the header and runs the first getOrderList, and each
 * pull repeats that call from page 0. A code-200 reply with a positive total goes to updateUi,
 * which builds a fresh adapter and stores the rows in the shared list field that the row and item
 * click handlers read by position. tuikuan and orderOk each post one order action and reload the
 * list when the server answers code 200.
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

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order_form_no)
public class OrderFormNOFragment extends BaseFragment {

    /**
     * Injected from the layout before init runs, so it is still null in field initialisers and the
     * constructor.
     */
    @ViewById(R.id.listview)
    ListView listView;
    @ViewById(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    /**
     * Rows of the latest successful load. updateUi replaces it, and the click handlers read it
     * only at click time, so they see the current load's rows.
     */
    List<DingDan.Datum> list;
    /**
     * Built anew on each non-empty load and null until the first one, which is why the
     * empty-result branch checks it before clearing.
     */
    QuickAdapter adapter;
    /**
     * Only the refresh handler assigns it, and it sets it to 0, so page 0 is the page requested;
     * with a page size of 10000 that one request can carry up to 10000 orders.
     */
    int pageIndex = 0;
    int pageSize = 10000;

    @AfterViews
    void init() {
        // The header and the frame are linked both ways: the frame shows the header and sends it
        // pull events through addPtrUIHandler, and the header gets a reference to the frame.
        MaterialHeader header = new MaterialHeader(getActivity());
        //红、蓝、黄、绿
        int[] colors = new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // dp2px turns 15 dp and 10 dp into pixels for the current screen density, so the spacing
        // looks the same on every device.
        header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
        header.setPtrFrameLayout(ptrFrameLayout);
        // The loading state lasts at least 1000 ms even when the reply comes sooner, and the
        // header then takes 1500 ms to close.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setDurationToCloseHeader(1500);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top; otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before loading so that a refresh fetches from the first page.
                pageIndex = 0;
                getOrderList();
            }
        });
        // The first load runs as soon as the views exist, without waiting for a pull.
        getOrderList();
    }

    /**
     * Each exit calls refreshComplete, whether it is an early return or either network callback,
     * so the header closes. This also holds for the first load, where no pull started a refresh.
     */
    void getOrderList() {
        // With no stored login or no login data, the user is asked to sign in and no request is
        // sent.
        if (UserInfo.getUserLogin() == null || UserInfo.getUserLogin().getData() == null) {
            showToast("请登录");
            ptrFrameLayout.refreshComplete();
            return;
        }
        String url;
        // The user type picks the endpoint: type 1 gets findPayOrder and type 2 gets
        // findIncomeOrder. Any other type is handled like a missing login, so updateUi only runs
        // for types 1 and 2.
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
        params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
        // orderEnd 0 asks for orders that have not ended; the finished-orders screen sends 1 to
        // the same endpoints.
        params.addBodyParameter("orderEnd", "0");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageIndex", pageIndex + "");

        ServerRequest.send(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e("我的未完成订单" + responseInfo.result);
                Gson gson = new Gson();
                DingDan dingDan = gson.fromJson(responseInfo.result,
                        DingDan.class);
                // Code 200 is success. Any other code keeps the current rows and shows an error
                // toast.
                if (dingDan.getCode() == 200) {
                    // A total of 0 empties the rows from an earlier load.
                    if (dingDan.getTotal() > 0) {
                        // A positive total rebuilds the list, for example a total of 3 gives 3
                        // rows. A total of 0 before any adapter exists changes nothing on screen.
                        updateUi(dingDan);
                    } else if (adapter != null) {
                        adapter.clear();
                    }
                } else {
                    showToast("与服务器连接出错");
                }
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("连接服务器失败");
                ptrFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * Replaces both list and adapter with a new pair for this reply, then rewires the row tap; the
     * buttons inside each row are wired in convert. getOrderList calls it only for a code-200
     * reply with a positive total.
     */
    void updateUi(final DingDan dingDan) {
        list = dingDan.getData();
        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, item.getOrderId() + "");
                helper.setText(R.id.comname, item.getUserComName());
                helper.setText(R.id.neirong, item.getServerName());
                helper.setText(R.id.jiage, item.getOrderJiage() + "");
                helper.setText(R.id.beizhu, item.getOrderBeizhu());
                // Type 1 is the paying side. Any other type that reaches this point is type 2, the
                // receiving side, because getOrderList stops for every other type.
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                    //用户点击的，只显示支付和退款
                    helper.setText(R.id.zhuangtai, "未完成");
                    helper.setVisible(R.id.pingjia, false);//不显示评价
                    helper.setVisible(R.id.okk, true);
                    helper.setVisible(R.id.ok, false);//不显示完成按钮
                    // orderZhuangtai picks the pay state: -1 shows the pay button, 0 shows neither
                    // pay nor refund, and 1 shows refund. Values other than -1, 0 and 1 match no
                    // case and leave those views as they were.
                    switch (item.getOrderZhuangtai()) {
                        case -1://-1未支付，0线下支付，1已支付
                            //未支付 //没有退款
                            helper.setText(R.id.okk, "未支付");
                            helper.setVisible(R.id.tv_pay, true);
                            helper.setVisible(R.id.tuikuan, false);
                            helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OrderSubmitFragment_ orderSubmitFragment_ = new OrderSubmitFragment_();
                                    // The row is looked up through helper.getPosition() at click
                                    // time, because the helper and its views are reused for other
                                    // positions as the list scrolls.
                                    orderSubmitFragment_.setDatum(list.get(helper.getPosition()));
                                    // The new fragment is registered under its class and then
                                    // shown by that class.
                                    mainActivity_.addFragmentToMap(OrderSubmitFragment_.class, orderSubmitFragment_);
                                    mainActivity_.showFragment(OrderSubmitFragment_.class);
                                }
                            });
                            break;
                        case 0:
                            //线下支付 //没有退款
                            helper.setText(R.id.okk, "线下支付");
                            helper.setVisible(R.id.tv_pay, false);
                            helper.setVisible(R.id.tuikuan, false);
                            break;
                        case 1:
                            //已支付
                            helper.setText(R.id.okk, "已支付");
                            helper.setVisible(R.id.tv_pay, false);
                            helper.setVisible(R.id.tuikuan, true);
                            helper.getView(R.id.tuikuan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the refund request for the order in this row; the list
                                    // reloads only if the server answers code 200.
                                    tuikuan(list.get(helper.getPosition()).getOrderId());
                                }
                            });
                            break;

                    }
                } else {
                    //商家点击的，只显示完成和 你是否已支付
                    helper.setText(R.id.zhuangtai, "未完成");
                    helper.setVisible(R.id.pingjia, false);//不显示评价
                    helper.setVisible(R.id.okk, true);
                    // On this side the pay button is hidden in every state.
                    helper.setVisible(R.id.tv_pay, false);

                    // Completion is offered only when payment is settled offline (0) or online
                    // (1). An unpaid order (-1) shows neither the refund nor the complete button.
                    switch (item.getOrderZhuangtai()) {
                 /*
                    -1未支付，0线下支付，1已支付
                  */
                        case -1:
                            helper.setText(R.id.okk, "未支付");
                            helper.setVisible(R.id.tuikuan, false);
                            helper.setVisible(R.id.ok, false);
                            break;
                        case 0:
                            helper.setText(R.id.okk, "线下支付");
                            helper.setVisible(R.id.tuikuan, false);
                            helper.setVisible(R.id.ok, true);
                            helper.getView(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // orderOk reloads the list when it succeeds, so the row then
                                    // reflects what the server holds.
                                    orderOk(list.get(helper.getPosition()).getOrderId());
                                }
                            });
                            break;
                        case 1:
                            helper.setText(R.id.okk, "已支付");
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
            }
        };
        listView.setAdapter(adapter);
        // A tap on the row body, rather than on one of its buttons, opens the details of the order
        // at the tapped position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                mainActivity_.addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                mainActivity_.showFragment(OrderInfoFragment_.class);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }

    /**
     * Requests a refund for one order. Code 200 shows a success toast and reloads the list, any
     * other code shows a failure toast, and a network failure shows the connection toast. This
     * method does not touch the refresh header.
     */
    void tuikuan(int orderId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId + "");
        ServerRequest.send("order/refund", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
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
            public void onFailure(HttpException error, String msg) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * Marks the order as ended on the server. On code 200 the list is fetched again so it matches
     * the server. A network failure shows the connection toast.
     */
    void orderOk(int orderid) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderid + "");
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
            public void onFailure(HttpException error, String msg) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * AndroidAnnotations runs this body on the UI thread, so the network callbacks and the pull
     * handler can both call it.
     */
    @UiThread
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
