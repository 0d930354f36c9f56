/*
 * Fetches the logged-in user's coupons from order/findTicket as one page of up to 10000 entries
 * and lists each coupon's description, amount and date. init starts the request. On code 200 with
 * a positive total, upUI builds the list on the UI thread; every other outcome only shows a toast
 * and leaves the list empty.
 */
package cc.ixladex.xingchewang.fragments;

import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.Coupon;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_coupon)
public class UserCouponFragment extends BaseFragment {

    @ViewById
    ImageView back;

    /**
     * Holds the list last passed to upUI, which also backs the adapter.
     */
    List<Coupon.Data> data;
    @ViewById
    ListView listveiw;

    @AfterViews
    void init(){
        getYHQ();
    }

    @Click(R.id.back)
    void back() {
        getMainActivity().backFragment();
    }

    QuickAdapter adapter;

    void getYHQ(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + UserInfo.getUserLogin().getData().getUserId());
        // One very large page at index 0 fetches everything in a single request, with no further
        // paging.
        params.addBodyParameter("pageSize","10000");
        params.addBodyParameter("pageIndex","0");
        ServerRequest.send("order/findTicket", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Coupon coupon = gson.fromJson(responseInfo.result, Coupon.class);
                if(coupon.getCode()==200){
                    Log.i("list",responseInfo.result);
                    // The server's total, not the list size, decides between showing the list and
                    // the "no coupons" toast.
                    if(coupon.getTotal()>0){
                            Log.i("list",coupon.getData().get(0).getShuliang()+"dd");
                        upUI(coupon.getData());
                    }else{
                        showToast("没有优惠券");
                    }
                }else{
                    showToast("获取优惠券失败");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list and replaces the old one.
     */
    @UiThread
    void upUI(List<Coupon.Data> data){
        this.data = data;
        adapter = new QuickAdapter<Coupon.Data>(getMainActivity(), R.layout.items_user_coupon, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, Coupon.Data item) {
                helper.setText(R.id.shuoming,item.getShuoming());
                // The amount is joined with "" to turn the number into text for setText.
                helper.setText(R.id.jine,item.getShuliang()+"");
                helper.setText(R.id.time,getDate(item.getDate()));
            }
        };
        listveiw.setAdapter(adapter);
    }
    /**
     * time is milliseconds since the epoch, shown in the default time zone on the 24-hour clock.
     */
    String getDate(long time){

        Date dat = new Date(time);
        // The calendar round trip returns the same instant. For example, time 0 in a UTC default
        // zone formats as "1970-01-01 00:00:00".
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(gc.getTime());
    }


    @UiThread
    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }
}
