/*
 * Second step of phone registration: it shows the phone number saved by the first step, asks the
 * server to send a verification code, and counts down 60 seconds on the code label before another
 * send is allowed. On confirm it checks the code and both password fields, stores them in the
 * activity's shared registration data and opens the third step. The flag canSendCode is shared by
 * the serial background send task, the countdown thread and stopJishi; false means a countdown is
 * running and further sends are ignored.
 */
package cc.ixladex.xingchewang.fragments;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.Status;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_registration_personal_two)
public class UserRegistrationPersonalTwoFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    TextView haoma;
    @ViewById
    TextView xieyi;
    @ViewById
    EditText yanzhengmae;
    @ViewById
    EditText password;
    @ViewById
    EditText passwordt;
    @ViewById
    TextView yanzhengmat;
    @ViewById
    Button ok;
    /**
     * Written by the countdown thread and read by the background send task, so volatile makes each
     * write visible across those threads.
     */
    volatile boolean canSendCode = true;
    /**
     * Seconds left, reset to 60 by jishi and decremented before each label update, so the first
     * value shown is 59.
     */
    int time = 60;
    Thread thread;

    @AfterViews
    void init(){
        // Expects userRegistrationData to hold the phone number set by the first step.
        haoma.setText(getMainActivity().userRegistrationData.getUserTel());
    }

    @Click(R.id.back)
    void back(){
        getMainActivity().backFragment();
    }
    @Click(R.id.yanzhengmat)
    void yanzhengmat(){
        toYanzhengma();
    }

    /**
     * Tasks sharing the serial key "code" run one after another, so two quick taps cannot both
     * pass the canSendCode check at the same time.
     */
    @Background(serial = "code")
    void toYanzhengma() {
        if (canSendCode){
            // Cleared before the request starts, so a second queued tap finds false and sends
            // nothing.
            canSendCode = false;
            jishi();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userTel",haoma.getText().toString());
            ServerRequest.send("user/registerCode", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(responseInfo.result, Status.class);
                    // showToast runs on the UI thread, so calling it from this callback is
                    // allowed.
                    showToast(status.getMessage());
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Logger.e(s);
                    showToast("验证码发送失败");
                }
            });
        }
    }
    @UiThread
    void showToast(String text){
        Toast.makeText(getActivity(),text,Toast.LENGTH_SHORT).show();
    }

    /**
     * Setting true ends the countdown loop at its next check and allows a new send; the label
     * keeps its last countdown text.
     */
    public void stopJishi() {
        canSendCode = true;
    }

    @Background
    void jishi() {
        // Set false again here so the loop condition holds when the thread starts.
        canSendCode = false;
        time = 60;
        thread = new Thread(){
            @Override
            public void run() {
                // Trace: time 60 becomes 59 and shows "重新发送(59)", one second per pass; at 0 it
                // shows "(0)", then the plain text, sets the flag, sleeps once more and the loop
                // exits. An interrupt is only printed and the loop goes on.
                while (!canSendCode){
                    try {
                        time--;
                        updateYanzhengma("重新发送(" + time + ")");
                        if (time == 0) {
                            canSendCode = true;
                            updateYanzhengma("重新发送");
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    @UiThread
    void updateYanzhengma(String text){
        yanzhengmat.setText(text);
    }

    @Click(R.id.ok)
    void ok(){
        // Requires a non-empty code, equal passwords and a non-empty confirm field; since the two
        // must match, both are non-empty. There is no minimum password length here.
        if (yanzhengmae.getText().toString().length()>0&&password.getText().toString().equals(passwordt.getText().toString())&&passwordt.getText().toString().length()>0){
            getMainActivity().userRegistrationData.setUserPsw(passwordt.getText().toString());
            getMainActivity().userRegistrationData.setRegisterCode(yanzhengmae.getText().toString());
            getMainActivity().showFragment(UserRegistrationPresonalThreeFragment_.class,true);
        }else {
            Toast.makeText(getMainActivity(), "请检查输入信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has no body; calling it changes neither the fields nor the countdown.
     */
    public void clear() {

    }
}
