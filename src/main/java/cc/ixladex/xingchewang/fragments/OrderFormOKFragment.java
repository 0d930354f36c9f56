/*
 * Lists the signed-in account's finished orders (orderEnd 1) in a pull-to-refresh ListView, with a
 * review button for type-1 users on rows whose isPl is 0. The flow matches the unfinished-orders
 * screen: init sets up the header and loads, each pull reloads page 0, and a code-200 reply with a
 * positive total goes to updateUi. updateUi builds a new adapter over the shared list field that
 * the row tap reads by position. tuikuan and tuikuanOk each post one refund action and reload the
 * list on code 200.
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

@EFragment(R.layout.fragment_order_form_ok)
public class OrderFormOKFragment extends BaseFragment {

    @ViewById(R.id.listview)
    ListView listview;
    @ViewById(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    /**
     * Rows of the latest load. The row tap reads it by position, so it has to match the adapter
     * that the same updateUi call sets.
     */
    List<DingDan.Datum> list;
    QuickAdapter adapter;
    /**
     * Only the refresh handler assigns it, and it sets it to 0, so each request asks for page 0
     * with up to 10000 orders.
     */
    int pageIndex = 0;
    int pageSize = 10000;

    @AfterViews
    void init() {
        MaterialHeader header = new MaterialHeader(getActivity());
        //红、蓝、黄、绿
        int[] colors = new int[]{Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
        header.setPtrFrameLayout(ptrFrameLayout);
        // The loading state lasts at least 1000 ms, and the header then closes over 1500 ms.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setDurationToCloseHeader(1500);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 0;
                getOrderList();
            }
        });
        getOrderList();
    }

    /**
     * Uses the same login check and endpoint choice as the unfinished screen, and every exit path
     * calls refreshComplete so the header closes.
     */
    void getOrderList() {
        if (UserInfo.getUserLogin() == null || UserInfo.getUserLogin().getData() == null) {
            showToast("请登录");
            ptrFrameLayout.refreshComplete();
            return;
        }
        String url;
        // Type 1 loads findPayOrder and type 2 loads findIncomeOrder; any other type stops with
        // the sign-in toast and sends no request.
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
        // orderEnd 1 asks only for orders that have ended.
        params.addBodyParameter("orderEnd", "1");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageIndex", pageIndex + "");

        ServerRequest.send(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e("我的未完成订单" + responseInfo.result);
                Gson gson = new Gson();
                DingDan dingDan = gson.fromJson(responseInfo.result,
                        DingDan.class);
                // Only code 200 changes the rows. A positive total rebuilds them, and a total of 0
                // clears them only if an adapter already exists.
                if (dingDan.getCode() == 200) {
                    // With a total of 0 the earlier rows are emptied.
                    if (dingDan.getTotal() > 0) {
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
     * Builds a fresh adapter over the reply's data and wires the row tap. Because rows are
     * recycled, convert sets every button's visibility on each call.
     */
    void updateUi(final DingDan dingDan) {
        list = dingDan.getData();
        adapter = new QuickAdapter<DingDan.Datum>(getActivity(), R.layout.itmes_order_form, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final DingDan.Datum item) {
                helper.setText(R.id.dingdanhao, item.getOrderId() + "");
                helper.setText(R.id.comname, item.getUserComName());
                helper.setText(R.id.neirong, item.getServerName());
                helper.setText(R.id.jiage, item.getOrderJiage() + "");
                helper.setText(R.id.beizhu, item.getOrderBeizhu());
            /*
                订单状态必须是已完成，
             */
                if (item.getOrderPay() == 0) {
                    helper.setVisible(R.id.pingjia, false);
                    helper.setVisible(R.id.okk, false);
                    helper.setVisible(R.id.tv_pay, false);
                    helper.setVisible(R.id.tuikuan, false);
                    helper.setVisible(R.id.ok, false);
                    helper.setText(R.id.zhuangtai, "已完成");
                } else {
                    if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                        //用户点击的，只显示退款
                        helper.setVisible(R.id.pingjia, false);
                        helper.setVisible(R.id.okk, false);
                        helper.setVisible(R.id.tv_pay, false);
                        helper.setVisible(R.id.tuikuan, true);
                        helper.setVisible(R.id.ok, false);
                        helper.setText(R.id.zhuangtai, "已完成");
                    } else {
                        //商家点击的，只显示退款
                        helper.setText(R.id.zhuangtai, "已完成");
                        helper.setVisible(R.id.pingjia, false);
                        helper.setVisible(R.id.okk, false);
                        helper.setVisible(R.id.tv_pay, false);
                        helper.setVisible(R.id.ok, false);
                        helper.setVisible(R.id.tuikuan, true);

                    }
                }
                // This block runs after the one above and decides pingjia by itself. For type 1,
                // isPl 0 shows it and any other value hides it; all other types hide it.
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                    if (item.isPl == 0) {
                        //可以评价
                        helper.setVisible(R.id.pingjia, true);
                        // The listener captures the item of this convert call. It is attached
                        // again on every call, so a recycled row's button points at the order now
                        // shown there.
                        helper.getView(R.id.pingjia).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PingJiaFragment_ pingJiaFragment_ = new PingJiaFragment_();
                                // The review fragment receives the order, is registered under its
                                // class, and is then shown by that class.
                                pingJiaFragment_.setDatum(item);
                                mainActivity_.addFragmentToMap(PingJiaFragment_.class, pingJiaFragment_);
                                mainActivity_.showFragment(PingJiaFragment_.class);
                            }
                        });

                    } else {
                        //已经评价
                        helper.setVisible(R.id.pingjia, false);
                    }
                } else {
                    //车行端取消评价
                    helper.setVisible(R.id.pingjia, false);
                }
            }
        };
        listview.setAdapter(adapter);
        // Tapping a row body opens the details of the order found in list at that position.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfoFragment_ orderInfoFragment_ = new OrderInfoFragment_();
                orderInfoFragment_.setDatum(list.get(position));
                mainActivity_.addFragmentToMap(OrderInfoFragment_.class, orderInfoFragment_);
                mainActivity_.showFragment(OrderInfoFragment_.class);
            }
        });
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
     * Sends the same refund request as the unfinished screen. Code 200 shows a toast and reloads,
     * other codes show a failure toast, and a network error shows the connection toast.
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
     * Sends orderId and orderTuikuan to order/confirmRefund. On code 200 the list is fetched
     * again. A network failure shows the connection toast.
     */
    void tuikuanOk(int orderid, int orderTuikuan) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderid + "");
        // orderTuikuan is sent as given, with no range check here.
        params.addBodyParameter("orderTuikuan", orderTuikuan + "");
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
            public void onFailure(HttpException error, String msg) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * Runs on the UI thread through the generated subclass, so the network callbacks can call it
     * directly.
     */
    @UiThread
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
