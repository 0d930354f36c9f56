package cc.ixladex.xingchewang.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.DingDan;
import cc.ixladex.xingchewang.views.widgets.FlowLayout;
import cc.ixladex.xingchewang.views.widgets.NoScrollListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail of one order, opened from the order lists and right after buying or paying. The caller
 * sets the order with setDatum before the page is shown, and may pass the list filters
 * (setOrdertype, setServerType) and pay mode (setIsPay). serverType 0 is a putong order, 1 a
 * yanche booking and 2 a baoxian inquiry; rows that do not belong to the order's kind are hidden.
 * The view binding lives in the committed OrderInfoFragment_, which calls init last.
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
        okk.setVisibility(View.VISIBLE);
        okk.setText(stateText(kind));

        // The action buttons of the list rows are not offered here; only the pay button comes
        // back, for an unpaid order opened in pay mode.
        ok.setVisibility(View.GONE);
        tuikuan.setVisibility(View.GONE);
        pingjia.setVisibility(View.GONE);
        tv_pay.setVisibility(View.GONE);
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
     * The same state words the order lists show for this kind of order.
     */
    String stateText(int kind) {
        switch (kind) {
            case 1:
                if (datum.jcFh != 0) {
                    return "被退回";
                }
                switch (datum.jcZhuangtai) {
                    case 0:
                        return "确认中";
                    case 1:
                        return "验车中";
                    case 2:
                        return "验车完成";
                    case 3:
                        return "已处理";
                }
                return "";
            case 2:
                switch (datum.bxZhuangtai) {
                    case 0:
                        return datum.getOrderJiage() > 0 ? "已报价" : "询价中";
                    case 1:
                        return "待配送";
                    case 2:
                        return "配送中";
                    case 3:
                        return "已完成";
                    case 4:
                        return "已取消";
                }
                return "";
            default:
                if ("1".equals(datum.getOrderTuikuan())) {
                    return "退款申请中";
                }
                if ("2".equals(datum.getOrderTuikuan())) {
                    return "退款已同意";
                }
                if (value(datum.getOrderZhuangtai()) == 1) {
                    return "已支付";
                }
                if (value(datum.getOrderPay()) == 0) {
                    return value(datum.getOrderEnd()) == 1 ? "商家已确认" : "线下支付";
                }
                return "未支付";
        }
    }

    /**
     * jcDate is the booked day; jcTime packs the hour slot as start and end hours, e.g. 89 for 8 to
     * 9 and 1011 for 10 to 11.
     */
    String jcTimeText() {
        String text = datum.jcDate > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(datum.jcDate)) : "";
        if (datum.jcTime > 0) {
            int start = datum.jcTime < 100 ? datum.jcTime / 10 : datum.jcTime / 100;
            text += " " + start + ":00-" + (start + 1) + ":00";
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
        showToast(datum == null || isEmpty(datum.jcXingshi) ? "未上传行驶证" : "行驶证已上传");
    }

    @Click(R.id.tv_bd)
    void bd() {
        showToast(datum == null || isEmpty(datum.jcBaodan) ? "未上传交强险保单" : "交强险保单已上传");
    }

    @Click(R.id.tv_wts)
    void wts() {
        showToast(datum == null || isEmpty(datum.jcWeituo) ? "未上传委托书" : "委托书已上传");
    }

    @Click(R.id.tv_add_pic)
    void addPic() {
        showToast("暂不支持添加图片");
    }

    @Click(R.id.tv_submit_beizhu)
    void submitBeiZhu() {
        showToast("暂不支持提交备注");
    }

    void pay() {
        showToast("暂不支持在线支付");
    }

    @UiThread
    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
