/*
 * Fills the payment page with one order's details. The list that opens the page calls setDatum
 * before it is shown. After the views are bound, init copies the order number, shop, service,
 * price, order date, buyer name and phone into their text views.
 */
package cc.ixladex.xingchewang.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.DingDan;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 支付页面
 */

@EFragment(R.layout.fragment_zhifu)
public class OrderSubmitFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    TextView ok,username,usertel,comname,time,neirong,zaixian,xianshang,dingdanhao,jiage;

    /**
     * The order to pay, set by the list that opens this page before it is shown.
     */
    DingDan.Datum datum;

    public void setDatum(DingDan.Datum datum) {
        this.datum = datum;
    }

    @AfterViews
    void init(){
        // Without an order, every view keeps the text its layout gives it.
        if (datum != null) {
            dingdanhao.setText(getString(datum.getOrderNo()));
            comname.setText(getString(datum.getUserComName()));
            neirong.setText(getString(datum.getServerName()));
            // A missing price shows as "0.0", the text a zero float gives.
            jiage.setText(datum.getOrderJiage() == null ? "0.0" : datum.getOrderJiage() + "");
            time.setText(ServerInfoFragment.dateToString2(datum.getOrderDate()));
            username.setText(getString(datum.getUserName()));
            usertel.setText(getString(datum.getUserTel()));
        }
    }
}
