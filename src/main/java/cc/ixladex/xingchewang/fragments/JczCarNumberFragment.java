/*
 * Shows the vehicle totals for seven time slots of one inspection record and lets the user submit
 * seven new counts for it. The caller must hand over the record with setEntity before the views
 * are bound, because init reads its slot totals and date straight away. Submit gathers the seven
 * typed values, posts them with the record id to service/upJcAmount while a progress dialog is
 * shown, then closes the screen on code 200 or stays open with a toast.
 */
package cc.ixladex.xingchewang.fragments;

import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.JianCeZhan;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_jcz_car_number)
public class JczCarNumberFragment extends BaseFragment {
    MainActivity_ mainActivity;
    /**
     * Must be non-null by the time init runs, since init dereferences it without a check.
     */
    JianCeZhan.JianChe entity;


    @ViewById
    TextView tv_date;

    @ViewById
    EditText et_time1;
    @ViewById
    EditText et_time2;
    @ViewById
    EditText et_time3;
    @ViewById
    EditText et_time4;
    @ViewById
    EditText et_time5;
    @ViewById
    EditText et_time6;
    @ViewById
    EditText et_time7;

    @ViewById
    TextView tv_total1;
    @ViewById
    TextView tv_total2;
    @ViewById
    TextView tv_total3;
    @ViewById
    TextView tv_total4;
    @ViewById
    TextView tv_total5;
    @ViewById
    TextView tv_total6;
    @ViewById
    TextView tv_total7;

    @ViewById
    ImageView back;

    public JianCeZhan.JianChe getEntity() {
        return entity;
    }

    public void setEntity(JianCeZhan.JianChe entity) {
        this.entity = entity;
    }

    @AfterViews
    void init(){
        // The cast fails unless the host activity is MainActivity_; back and the success path both
        // use it to leave this screen.
        mainActivity=(MainActivity_)getActivity();
        tv_total1.setText("总"+entity.time1+"辆");
        tv_total2.setText("总"+entity.time2+"辆");
        tv_total3.setText("总"+entity.time3+"辆");
        tv_total4.setText("总"+entity.time4+"辆");
        tv_total5.setText("总"+entity.time5+"辆");
        tv_total6.setText("总"+entity.time6+"辆");
        tv_total7.setText("总"+entity.time7+"辆");
        // jcDate is read as epoch milliseconds by dateToString.
        tv_date.setText("选择日期："+dateToString(entity.jcDate));
    }

    @Click(R.id.back)
    void back(){
        mainActivity.backFragment();
    }

    /**
     * Runs on the UI thread, so the request callbacks can call it and the toast still shows
     * correctly.
     */
    @UiThread
    void showToast(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.submit)
    void submit(){
        setCarNumber();
    }

    /**
     * Values are sent exactly as typed after trimming: an empty field goes as an empty string, and
     * nothing here checks that it is a number.
     */
    void setCarNumber(){
        String time1=et_time1.getText().toString().trim();
        String time2=et_time2.getText().toString().trim();
        String time3=et_time3.getText().toString().trim();
        String time4=et_time4.getText().toString().trim();
        String time5=et_time5.getText().toString().trim();
        String time6=et_time6.getText().toString().trim();
        String time7=et_time7.getText().toString().trim();
        RequestParams params=new RequestParams();
        // Concatenating with an empty string turns the numeric id into the text that body
        // parameters take.
        params.addBodyParameter("jcId",""+entity.jcId);
        params.addBodyParameter("time1",time1);
        params.addBodyParameter("time2",time2);
        params.addBodyParameter("time3", time3);
        params.addBodyParameter("time4", time4);
        params.addBodyParameter("time5", time5);
        params.addBodyParameter("time6", time6);
        params.addBodyParameter("time7", time7);
        dialogText.setText("正在提交...");
        // The dialog stays up until the answer arrives; both onSuccess and onFailure dismiss it
        // first so it never stays open.
        dialog.show();
        ServerRequest.send("service/upJcAmount", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("aaa",responseInfo.result);
                Gson gson=new Gson();
                Status status=null;
                try{
                    // A malformed body throws JsonSyntaxException, which is swallowed and leaves
                    // status null, so it falls to the failure branch below.
                    status=gson.fromJson(responseInfo.result,Status.class);
                }catch(JsonSyntaxException e){
                }
                // Only code 200 closes this screen; any other code keeps it open with the server's
                // message, and an empty or unreadable answer with 操作失败, so the user can resubmit.
                if(status!=null&&status.getCode()==200){
                    showToast("操作成功");
                    mainActivity.backFragment();
                }else{
                    showToast(status!=null?status.getMessage():"操作失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                // Only transport errors land here, not answers that the server rejects with
                // another code.
                showToast("网络连接失败");
            }
        });
    }

    public static String dateToString(long time) {
        // A new formatter is built on each call and uses the device's default time zone, so the
        // same millisecond value can show as a different day on devices set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String date=sdf.format(new Date(time));
        System.out.println(date);
        return date;
    }
}
