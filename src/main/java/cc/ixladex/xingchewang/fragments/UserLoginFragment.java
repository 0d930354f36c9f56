/*
 * Handles sign-in: it checks the account and password fields, sends them to user/login on a
 * background thread and, on code 200, closes the screen, stores the returned login and connects to
 * RongIM with its token. login_ok is posted only when MyApplication's userCenter flag is set, and
 * the flag is then cleared. The registration links open in a MyDialog offering personal or
 * business sign-up, and zhaohui opens password recovery. Once RongIM connects, unread message
 * counts are copied into MyApplication.msgNumber.
 */
package cc.ixladex.xingchewang.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.MainActivity_;
import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.events.MessageEvent;
import cc.ixladex.xingchewang.managers.MyApplication;
import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.network.ServerRequest;
import cc.ixladex.xingchewang.user.UserInfo;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_login)
public class UserLoginFragment extends BaseFragment {

    @ViewById
    ImageView back;
    @ViewById
    EditText zhanghao, password;
    @ViewById
    Button btn_login;
    MainActivity_ mainActivity;
    @ViewById
    TextView zhuce, zhaohui;
    /**
     * Created once in init and reused on each tap of zhuce, which replaces its content every time.
     */
    MyDialog dialogs;

    @AfterViews
    void init() {
        mainActivity = (MainActivity_) getActivity();
        dialogs = new MyDialog(mainActivity, R.style.choose_dialog);
        // Window features must be requested before any content is set, which is why this is done
        // here and not in zhuce.
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Click(R.id.back)
    void back() {
        mainActivity.backFragment();
    }

    @Click(R.id.btn_login)
    void login() {
        // Each field needs at least two characters; for example, a one-letter account is refused
        // with a toast and no request is sent.
        if (zhanghao.getText().toString().length() > 1 && password.getText().toString().length() > 1) {
            // The progress dialog is shown before goLogin hands off to a background thread; the
            // request callbacks dismiss it.
            dialog.show();
            dialogText.setText("正在登录...");
            goLogin();
        } else {
            Toast.makeText(getActivity(), "请输入用户名和密码", Toast.LENGTH_LONG).show();
        }
    }

    @Background
    void goLogin() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", getText(zhanghao));
        params.addBodyParameter("password", getText(password));
        Log.i("pwd", getText(zhanghao));
        ServerRequest.send("user/login", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e("登录信息" + responseInfo.result);
                dialog.dismiss();
                Gson gson = new Gson();
                UserLogin userLogin = gson.fromJson(responseInfo.result, UserLogin.class);
                // On code 200 the screen is left before the login is stored; any other code shows
                // the server message and keeps the user here to retry.
                if (userLogin.getCode() == 200) {
                    getMainActivity().backFragment();
                    UserInfo.setUserLogin(userLogin);

                    // userCenter acts as a one-shot flag: login_ok is posted only if it was set
                    // elsewhere, and it is reset right after.
                    if (MyApplication.getInstance().userCenter) {
                        MessageEvent event = new MessageEvent();
                        event.setEventType(MessageEvent.EventType.login_ok);
                        EventBus.getDefault().post(event);
                        MyApplication.getInstance().userCenter = false;
                    }
                    // The RongIM connection is attempted only when the stored login carries a
                    // token; the login itself stands either way.
                    if (UserInfo.getUserLogin() != null && UserInfo.getUserLogin().getData() != null && UserInfo.getUserLogin
                            ().getData().token != null) {
                        String token = UserInfo.getUserLogin().getData().token;
                        connect(token);

                    }
                } else {
                    showToast(userLogin.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("登录失败");
                dialog.dismiss();
                Logger.e(s);
            }
        });
    }

    @Click(R.id.zhuce)
    void zhuce() {
        // Child 0 of the inflated layout opens personal registration and child 1 opens business
        // registration, so the layout's child order decides which link does what; both close the
        // dialog after navigating.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom, null);
        TextView tv1 = (TextView) ll.getChildAt(0);
        tv1.setOnClickListener(view -> {
            mainActivity.showFragment(UserRegistrationPresonalOneFragment_.class, true);
            dialogs.dismiss();
        });
        TextView tv2 = (TextView) ll.getChildAt(1);
        tv2.setOnClickListener(view -> {
            mainActivity.showFragment(UserRegistrationBusinessOneFragment_.class, true);
            dialogs.dismiss();
        });
        dialogs.setContentView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogs.show();
    }

    @Click(R.id.zhaohui)
    void zhaohui() {
        mainActivity.showFragment(UserFindPwdFragment_.class, true);
    }

    @UiThread
    void showToast(String msg) {
        Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 建立与融云服务器的连接
     */
    private void connect(String token) {
        // Connects only in the main process, found by comparing the package name with the current
        // process name; in any other process this method does nothing.
        if (mainActivity.getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(mainActivity
                .getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    Logger.e("bbbbbbbbbbbbb");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Logger.e("dddddddddddddddddddd");
                    // After a successful connect, setUser runs at once, and the unread-count
                    // listener is registered 500 ms later through a Handler bound to the
                    // callback's thread.
                    MyApplication.getInstance().setUser();


                    // These six conversation types are the ones whose unread counts the listener
                    // reports.
                    Conversation.ConversationType[] conversationTypes = {
                            Conversation.ConversationType.PRIVATE,
                            Conversation.ConversationType.DISCUSSION,
                            Conversation.ConversationType.GROUP,
                            Conversation.ConversationType.SYSTEM,
                            Conversation.ConversationType.APP_PUBLIC_SERVICE,
                            Conversation.ConversationType.PUBLIC_SERVICE};
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM
                                    .OnReceiveUnreadCountChangedListener() {
                                @Override
                                public void onMessageIncreased(int i) {
                                    Logger.e("lslsllsls" + i);
                                    // Each reported count replaces msgNumber rather than being
                                    // added to it.
                                    MyApplication.getInstance().msgNumber = i;
                                }
                            }, conversationTypes);
                        }
                    }, 500);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.e("ggggggggggggggggggg");
                }


            });
        }
    }

    /**
     * A Dialog whose window is sized to its content; this class only uses the (context, style)
     * constructor.
     */
    class MyDialog extends Dialog {

        public MyDialog(Context context) {
            super(context);
        }

        public MyDialog(Context context, int style) {
            super(context, style);
        }

        protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Setting WRAP_CONTENT for both height and width after the base onCreate makes the
            // window only as large as the registration choices need.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }

    }
}
