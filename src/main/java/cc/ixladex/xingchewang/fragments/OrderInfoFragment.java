package cc.ixladex.xingchewang.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.activity.ImageActivity;
import cc.ixladex.xingchewang.activity.ImageActivity_;
import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.models.DingDan;
import cc.ixladex.xingchewang.models.Image;
import cc.ixladex.xingchewang.models.OrderMsg;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;
import cc.ixladex.xingchewang.utils.LocalDisplay;
import cc.ixladex.xingchewang.views.widgets.FlowLayout;
import cc.ixladex.xingchewang.views.widgets.NoScrollListView;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Detail of one order, opened from the order lists and right after buying or paying. The caller
 * sets the order with setDatum before the page is shown, and may pass the list filters
 * (setOrdertype, setServerType) and pay mode (setIsPay). serverType 0 is a putong order, 1 a
 * yanche booking and 2 a baoxian inquiry; rows that do not belong to the order's kind are hidden.
 * The view binding lives in OrderInfoFragment_, which calls init last.
 */
@EFragment(R.layout.fragment_order_info)
public class OrderInfoFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    TextView dingdanhao, comname, neirong, jiage, time, zhuangtai, okk, ok, tv_pay, tuikuan, pingjia;
    @ViewById
    TextView tv_left_1, tv_right_1, tv_left_2, tv_right_2;
    @ViewById
    LinearLayout ll_chezhu, ll_tel, ll_chepai, ll_zhengjian, ll_address, ll_beizhu;
    @ViewById
    TextView tv_chezhu, tv_tel, tv_chepai, tv_xsz, tv_bd, tv_wts;
    @ViewById
    TextView tv_address_name, tv_address_tel, tv_address_date, tv_address;
    @ViewById
    EditText beizhu;
    @ViewById
    TextView tv_submit_beizhu, tv_add_pic;
    @ViewById
    FlowLayout fl_pic;
    @ViewById
    NoScrollListView lv_msg;

    MainActivity_ mainActivity;

    DingDan.Datum datum;
    /**
     * The orderEnd filter of the list that opened this page (0 unfinished, 2 finished). The buy
     * flows leave it at 0.
     */
    int ordertype = 0;
    /**
     * The order's kind as the opening list filters it: 0 putong, 1 yanche, 2 baoxian. Callers that
     * do not set it leave 0, and the order's own orderLeixing is used instead.
     */
    int serverType = 0;
    /**
     * True when opened from an unpaid order's pay button.
     */
    boolean isPay = false;
    /**
     * Where the server keeps uploaded files (documents, remark pictures).
     */
    static final String HOST = "http://www.carservice.example/";
    /**
     * Paths of the pictures uploaded for the remark being written.
     */
    List<String> pics = new ArrayList<String>();

    public void setDatum(DingDan.Datum datum) {
        this.datum = datum;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
        if (datum == null) {
            return;
        }
        int kind = serverType != 0 ? serverType : datum.orderLeixing;

        dingdanhao.setText("订单号：" + getString(datum.getOrderNo()));
        comname.setText("商家：" + getString(datum.getUserComName()));
        if (datum.getOrderJiage() == null) {
            datum.setOrderJiage(0f);
        }
        jiage.setText("金额：￥" + datum.getOrderJiage());
        time.setText("下单时间：" + (datum.getOrderDate() > 0 ? ServerInfoFragment.dateToString2(datum.getOrderDate()) : ""));
        zhuangtai.setText(value(datum.getOrderEnd()) == 2 ? "订单状态：已完成" : "订单状态：未完成");
        showRowState();
        if (isPay && value(datum.getOrderZhuangtai()) == 0) {
            tv_pay.setVisibility(View.VISIBLE);
            tv_pay.setText("立即支付");
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay();
                }
            });
        }

        ll_zhengjian.setVisibility(View.GONE);
        ll_address.setVisibility(View.GONE);
        switch (kind) {
            case 1:
                neirong.setText("服务：预约验车不排队");
                showRow(ll_chezhu, tv_chezhu, "车主：", datum.getUserName());
                showRow(ll_tel, tv_tel, "电话：", datum.getUserTel());
                showRow(ll_chepai, tv_chepai, "车牌号：", datum.jcChepai);
                ll_zhengjian.setVisibility(View.VISIBLE);
                tv_xsz.setText(isEmpty(datum.jcXingshi) ? "行驶证未传" : "行驶证已传");
                tv_bd.setText(isEmpty(datum.jcBaodan) ? "保单未传" : "保单已传");
                tv_wts.setText(isEmpty(datum.jcWeituo) ? "委托书未传" : "委托书已传");
                tv_left_1.setText("预约时间");
                tv_right_1.setText(jcTimeText());
                tv_left_2.setText("车型");
                tv_right_2.setText(carTypeText(datum.jcChexing));
                break;
            case 2:
                neirong.setText("服务：" + getString(datum.getServerName()));
                showRow(ll_chezhu, tv_chezhu, "车主：", datum.bxName);
                showRow(ll_tel, tv_tel, "电话：", datum.bxTel);
                showRow(ll_chepai, tv_chepai, "车牌号：", datum.bxChepai);
                // Delivery details exist once the buyer has confirmed the quote.
                if (!isEmpty(datum.bxPsDizhi)) {
                    ll_address.setVisibility(View.VISIBLE);
                    tv_address_name.setText("联系人：" + getString(datum.bxPsName));
                    tv_address_tel.setText("联系电话：" + getString(datum.bxPsTel));
                    tv_address_date.setText("配送日期：" + getString(datum.bxPsDate));
                    tv_address.setText("配送地址：" + datum.bxPsDizhi);
                }
                hideLeftRight();
                break;
            default:
                neirong.setText("服务：" + getString(datum.getServerName()));
                showRow(ll_chezhu, tv_chezhu, "客户姓名：", datum.getUserName());
                showRow(ll_tel, tv_tel, "电话：", datum.getUserTel());
                ll_chepai.setVisibility(View.GONE);
                hideLeftRight();
                break;
        }
        // The remark pictures arrive as EventBus events from the photo dialog.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getMsg();
    }

    void hideLeftRight() {
        tv_left_1.setVisibility(View.GONE);
        tv_right_1.setVisibility(View.GONE);
        tv_left_2.setVisibility(View.GONE);
        tv_right_2.setVisibility(View.GONE);
    }

    /**
     * Shows the row with its label and text, or hides it when there is no text.
     */
    void showRow(LinearLayout row, TextView tv, String label, String text) {
        if (isEmpty(text)) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            tv.setText(label + text);
        }
    }

    /**
     * The action views show what this order's row in the order list shows. Only the row's state
     * words are taken: its buttons (views with a click listener) act from the list, so they stay
     * hidden here. An order the list does not show (just bought) gets none.
     */
    void showRowState() {
        TextView[] views = {okk, ok, tuikuan, pingjia, tv_pay};
        for (TextView v : views) {
            v.setVisibility(View.GONE);
        }
        MainFragment_ mainFragment = (MainFragment_) mainActivity.getFragmentByClass(MainFragment_.class);
        QuickAdapter adapter = mainFragment == null ? null : mainFragment.orderFormFragment.adapter;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (((DingDan.Datum) adapter.getItem(i)).getOrderId().equals(datum.getOrderId())) {
                View row = adapter.getView(i, null, mainFragment.orderFormFragment.lv_order);
                for (TextView v : views) {
                    TextView r = (TextView) row.findViewById(v.getId());
                    if (r.getVisibility() == View.VISIBLE && !r.hasOnClickListeners()) {
                        v.setVisibility(View.VISIBLE);
                        v.setText(r.getText());
                    }
                }
            }
        }
    }

    /**
     * jcDate is the booked day; jcTime packs the slot as start and end hours, each slot running from
     * half past to half past, e.g. 89 for 08:30-09:30 and 1011 for 10:30-11:30.
     */
    String jcTimeText() {
        String text = datum.jcDate > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(datum.jcDate)) : "";
        if (datum.jcTime > 0) {
            int start = datum.jcTime < 100 ? datum.jcTime / 10 : datum.jcTime / 100;
            text += String.format(" %02d:30-%02d:30", start, start + 1);
        }
        return text.trim();
    }

    /**
     * jcChexing holds the code the booking form sent (see JianCeZhanSubmitFragment); unknown codes
     * are shown as they are.
     */
    String carTypeText(String code) {
        String[] codes = {"xiaocar", "zhongcar", "dacar", "xiaohuo", "dapuhuo", "dahuo", "zhonghuo", "motuo"};
        String[] names = {"小型客车", "中型客车", "大型客车", "小型货车", "大型普通货车", "大型货车", "重型货车", "摩托车"};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                return names[i];
            }
        }
        return getString(code);
    }

    int value(Integer i) {
        return i == null ? 0 : i;
    }

    boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.tv_xsz)
    void xsz() {
        showDocument(datum.jcXingshi, "未上传行驶证");
    }

    @Click(R.id.tv_bd)
    void bd() {
        showDocument(datum.jcBaodan, "未上传交强险保单");
    }

    @Click(R.id.tv_wts)
    void wts() {
        showDocument(datum.jcWeituo, "未上传委托书");
    }

    void showDocument(String path, String missing) {
        if (isEmpty(path)) {
            showToast(missing);
        } else {
            showImage(HOST + path);
        }
    }

    /**
     * Opens the picture full screen, as a chat picture is opened (RongCloudEvent).
     */
    void showImage(String uri) {
        Intent intent = new Intent(getActivity(), ImageActivity_.class);
        intent.putExtra("img", Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * A thumbnail that opens its picture.
     */
    ImageView picView(final String uri) {
        ImageView iv = new ImageView(getActivity());
        int size = LocalDisplay.dp2px(60);
        iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv.setPadding(4, 4, 4, 4);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(uri, iv, ImageActivity.imageLoaderAppInit());
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(uri);
            }
        });
        return iv;
    }

    /**
     * The remark's pictures are taken with the main activity's photo dialog, like the documents of
     * a booking (JianCeZhanSubmitFragment).
     */
    @Click(R.id.tv_add_pic)
    void addPic() {
        MessageEvent.url = "beizhu";
        getMainActivity().showPhotoDialog();
    }

    /**
     * Only the detail on screen takes the photo: earlier details stay registered while hidden.
     */
    public void onEvent(MessageEvent messageEvent) {
        if (MessageEvent.url.equals("beizhu") && messageEvent.getPath() != null && isVisible()) {
            upImage(messageEvent.getPath());
        }
    }

    void upImage(final String path) {
        dialogText.setText("正在上传");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(path));
        ServerRequest.send("file/picture", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Image image = new Gson().fromJson(responseInfo.result, Image.class);
                if (image.getCode() == 200) {
                    pics.add(image.getPath());
                    fl_pic.addView(picView("file://" + path));
                } else {
                    showToast(image.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("图片上传失败");
            }
        });
    }

    /**
     * Adds a remark to the order: its text and the pictures uploaded for it, at least one of the
     * two. order/addOrderMsg answers with the order's remarks.
     */
    @Click(R.id.tv_submit_beizhu)
    void submitBeiZhu() {
        if (getText(beizhu).length() == 0 && pics.isEmpty()) {
            showToast("请输入备注内容");
            return;
        }
        StringBuilder paths = new StringBuilder();
        for (String pic : pics) {
            paths.append(paths.length() == 0 ? "" : ",").append(pic);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", datum.getOrderId() + "");
        params.addBodyParameter("userId", UserInfo.getUserLogin().getData().getUserId() + "");
        params.addBodyParameter("neirong", getText(beizhu));
        params.addBodyParameter("pics", paths.toString());
        dialogText.setText("正在提交");
        dialog.show();
        ServerRequest.send("order/addOrderMsg", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                Status status = gson.fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    beizhu.setText("");
                    pics.clear();
                    fl_pic.removeAllViews();
                    showMsg(gson.fromJson(responseInfo.result, OrderMsg.class));
                } else {
                    showToast("提交失败" + status.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * The order's remarks (order/findOrderMsg), written by the payer or the shop.
     */
    void getMsg() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", datum.getOrderId() + "");
        ServerRequest.send("order/findOrderMsg", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                OrderMsg msg = new Gson().fromJson(responseInfo.result, OrderMsg.class);
                if (msg.code == 200) {
                    showMsg(msg);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
            }
        });
    }

    void showMsg(OrderMsg msg) {
        lv_msg.setAdapter(new QuickAdapter<OrderMsg.Msg>(getActivity(), R.layout.items_order_msg, msg.data) {
            @Override
            protected void convert(BaseAdapterHelper helper, OrderMsg.Msg item) {
                helper.setText(R.id.tv_name, getString(item.userName) + "  " + ServerInfoFragment.dateToString2(item.date));
                helper.setText(R.id.neirong, item.neirong);
                FlowLayout fl = helper.getView(R.id.fl_msg_pic);
                fl.removeAllViews();
                for (String pic : new String[]{item.pic1, item.pic2, item.pic3, item.pic4, item.pic5, item.pic6}) {
                    if (pic != null) {
                        fl.addView(picView(HOST + pic));
                    }
                }
            }
        });
    }

    /**
     * Sends the order's payment as ServerInfoFragment does (online, no coupon). The list reloads
     * on "OrderFrash" and shows the paid order when this page closes.
     */
    void pay() {
        dialogText.setText("正在支付");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", datum.getOrderId() + "");
        params.addBodyParameter("orderQuan", "0");
        params.addBodyParameter("totalQuan", "0");
        params.addBodyParameter("orderPay", "1");
        params.addBodyParameter("orderBeizhu", "");
        ServerRequest.send("order/payProduct", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Status status = new Gson().fromJson(responseInfo.result, Status.class);
                if (status.getCode() == 200) {
                    showToast("支付成功");
                    getActivity().sendBroadcast(new Intent("OrderFrash"));
                    mainActivity.backFragment();
                } else {
                    showToast("支付失败" + status.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                showToast("连接服务器失败");
            }
        });
    }

    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
