/*
 * Collects the last registration fields (a name, a vehicle type and a payment method), stores them
 * in the activity's shared userRegistrationData, and posts every accumulated field to
 * user/register. The two choice fields are filled only through PopMenu drop-downs built in init,
 * whose row clicks write the picked string into leixingt or zhifut. ok checks that all three
 * fields are non-empty, copies them into the shared object, shows the progress dialog and calls
 * toOk. On success the screen pops two fragments; otherwise it stays and shows a toast.
 */
package cc.ixladex.xingchewang.fragments;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.views.PopMenu;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_email_registration_personal_two)
public class UserEmailRegistrationPresonalTwoFragment extends BaseFragment {
    @ViewById
    ImageView back;
    @ViewById
    ImageView leixingi;
    @ViewById
    ImageView zhifui;
    @ViewById
    Button ok;
    @ViewById
    EditText name;
    @ViewById
    TextView xieyi;
    @ViewById
    TextView leixingt;
    @ViewById
    TextView zhifut;
    /**
     * Fixed option lists for the two drop-downs, filled only in init; listl feeds the vehicle-type
     * menu and listz the payment menu.
     */
    ArrayList<String> listl;
    ArrayList<String> listz;
    /**
     * Read from inside the adapter's click lambdas so a row click can dismiss its own menu.
     */
    public PopMenu popMenul;
    public PopMenu popMenuz;

    @AfterViews
    void init() {
        listl = new ArrayList<>();
        listl.add("小轿车");
        listl.add("卡车");
        listl.add("面包车");
        listz = new ArrayList<>();
        listz.add("支付宝");
        listz.add("线下支付");
        // The lambda reads popMenul when a row is clicked, not when it is created, so the field is
        // already assigned by then.
        popMenul = new PopMenu(getMainActivity(), new QuickAdapter<String>(getMainActivity(), R.layout.items_popmenu, listl) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.text, item);
                helper.setOnClickListener(R.id.text, (v) -> {
                    leixingt.setText(item);
                    popMenul.dismiss();
                });
            }
        });
        popMenuz = new PopMenu(getMainActivity(), new QuickAdapter<String>(getMainActivity(), R.layout.items_popmenu, listz) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.text, item);
                helper.setOnClickListener(R.id.text, (v) -> {
                    zhifut.setText(item);
                    popMenuz.dismiss();
                });
            }
        });
        // Tapping either text view opens its menu anchored below it; this is the only way leixingt
        // and zhifut get text in this class.
        leixingt.setOnClickListener((e) -> popMenul.showAsDropDown(leixingt));
        zhifut.setOnClickListener((e) -> popMenuz.showAsDropDown(zhifut));
    }

    @Click(R.id.back)
    void back() {
        getMainActivity().backFragment();
    }

    @Click(R.id.ok)
    void ok() {
        // If any of the three lengths is zero, nothing is stored and no request is sent; only a
        // toast appears.
        if (getLength(name) > 0 && getLength(leixingt) > 0 && getLength(zhifut) > 0) {
            getMainActivity().userRegistrationData.setUserName(getText(name));
            getMainActivity().userRegistrationData.setUserCarLx(getText(leixingt));
            getMainActivity().userRegistrationData.setUserPayU(getText(zhifut));
            // The dialog opened here is closed in both onSuccess and onFailure, so every completed
            // request leaves it dismissed.
            dialog.show();
            dialogText.setText("正在注册...");
            toOk();
        } else showToast("请检查输入");
    }

    /**
     * Sends seven fields from userRegistrationData; userType, userMail, registerCode and userPsw
     * are read here but never set in this class, so they must already hold values. The "" +
     * concatenation turns the user type into a string body parameter.
     */
    void toOk() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userType", "" + getMainActivity().userRegistrationData.getUserType());
        params.addBodyParameter("userMail", getMainActivity().userRegistrationData.getUserMail());
        params.addBodyParameter("registerCode", getMainActivity().userRegistrationData.getRegisterCode());
        params.addBodyParameter("userPsw", getMainActivity().userRegistrationData.getUserPsw());
        params.addBodyParameter("userName", getMainActivity().userRegistrationData.getUserName());
        params.addBodyParameter("userCarLx", getMainActivity().userRegistrationData.getUserCarLx());
        params.addBodyParameter("userPayU", getMainActivity().userRegistrationData.getUserPayU());
        ServerRequest.send("user/register", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                Logger.e("开始注册");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                // The reply is read as UserLogin: code 200 means registered, 2005 means the email
                // is taken, and any other code shows the server's own message.
                UserLogin userLogin = gson.fromJson(responseInfo.result, UserLogin.class);
                dialog.dismiss();
                if (userLogin.getCode() == 200) {
                    showToast("注册成功");
                    // Two backFragment calls pop this screen and the one before it.
                    getMainActivity().backFragment();
                    getMainActivity().backFragment();
                } else if (userLogin.getCode() == 2005) {
                    showToast("该邮箱已被注册");
                } else showToast(userLogin.getMessage());
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Reached on transport errors; the error text is only logged, and the user sees a
                // generic failure toast.
                showToast("注册失败");
                dialog.dismiss();
                Logger.e(s);
            }
        });
    }

    /**
     * Runs on the UI thread, so the network callbacks can call it without worrying about which
     * thread they are on.
     */
    @UiThread
    void showToast(String str) {
        Toast.makeText(getMainActivity(), str, Toast.LENGTH_SHORT).show();
    }

}
