/*
 * Runs at the start of every process of the app: onCreate sets the static instance and initializes
 * image loading, logging, the stored user session and the map SDK. Then, only in the main process
 * or the RongIM push process, it starts RongIM, registers an unread-count listener half a second
 * later and reconnects with a saved token. A successful connect calls setUser, which publishes the
 * logged-in user's name and avatar to RongIM. registerUserInfoProvider answers the same lookup on
 * demand and hands other user ids to RongCloudEvent.
 */
package cc.ixladex.xingchewang.managers;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cc.ixladex.xingchewang.events.RongCloudEvent;
import cc.ixladex.xingchewang.user.UserInfo;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class MyApplication extends Application {
    static String APP_TAG = "chexingwang";
    /**
     * Latest unread-message count reported by RongIM; it stays 0 until the listener registered in
     * onCreate first fires.
     */
    public int msgNumber = 0;
    public String youhuiMoney = "0";
    public boolean userCenter = false;
    /**
     * Private preference file whose "new" boolean marks that the app has started at least once.
     */
    SharedPreferences newVersion;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        Logger.init(APP_TAG)
                .setMethodCount(3)
                .hideThreadInfo()
                .setLogLevel(LogLevel.FULL)
                .setMethodOffset(2);
        // Must run before the first-run check and the token check below, because both read or
        // clear the stored login.
        UserInfo.init(this);

        newVersion = getSharedPreferences("newVersion", Context.MODE_PRIVATE);
        // On a first launch the flag is absent, so getBoolean returns false, the saved login is
        // cleared and the flag is committed as true; later launches take the true branch and keep
        // the login.
        if (newVersion.getBoolean("new", false)) {
            newVersion.edit().putBoolean("new",true);
        } else {
            UserInfo.setUserLogin(null);
            newVersion.edit().putBoolean("new",true).commit();
        }
        SDKInitializer.initialize(this);
        // onCreate runs once per app process, so RongIM starts only where the process name is the
        // package name or the push process; a null name fails both tests and skips the block.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);
            RongCloudEvent.init(this);
            // Conversation kinds whose unread counts the listener below reports; the anonymous
            // class captures it, so it must not be reassigned.
            Conversation.ConversationType[] conversationTypes={Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.DISCUSSION,Conversation.ConversationType.GROUP
                    ,Conversation.ConversationType.SYSTEM,Conversation.ConversationType.APP_PUBLIC_SERVICE,
                    Conversation.ConversationType.PUBLIC_SERVICE};
            // Created on the thread running onCreate, so the delayed runnable runs on that same
            // thread 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                            new RongIM.OnReceiveUnreadCountChangedListener() {
                                @Override
                                public void onMessageIncreased(int count) {

                                    Logger.e("lslsllsls"+count);
                                    // Replaces the stored value with the reported count instead of
                                    // adding to it.
                                    msgNumber = count;
                                }
                            },
                            conversationTypes);
                    // 延迟执行的代码
                }
            }, 500);
            // Each level of the saved login is null-checked before the token is read; if any level
            // is missing, the login is cleared so later screens see no half-filled session.
            if (UserInfo.getUserLogin()!=null&&UserInfo.getUserLogin().getData()!=null&&UserInfo.getUserLogin().getData().token!=null){
                String token = UserInfo.getUserLogin().getData().token;
                connect(token);
            }else {
                UserInfo.setUserLogin(null);
            }
        }

    }
    /**
     * Static handle to the running application; null until onCreate assigns it.
     */
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }
    /**
     * Matches this process id against the running app processes and returns that entry's name, or
     * null when no entry has the same pid.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * onCreate can reach this from the push process too, so the same process-name test limits the
     * connection to the main process. A rejected token clears the saved login and shows a toast,
     * success calls setUser, and other errors are only logged.
     */
    private void connect(String token) {
        Logger.e("fffffffffffffffffffffffff");
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            Logger.e("bbbbbbbbbbbbb进来了。。。。。");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    // Token 错误。请重新请求 token
                    Logger.e("bbbbbbbbbbbbb");
                    UserInfo.setUserLogin(null);
                    Toast.makeText(getApplicationContext(), "该用户已在其他地方登录", Toast.LENGTH_SHORT).show();

                }
                @Override
                public void onSuccess(String userid) {
                    // 连接成功。返回当前连接用户的 userId，可在自己服务器保存对应关系。
                    Logger.e("dddddddddddddddddddd");
                    setUser();
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    Logger.e("ggggggggggggggggggg");

                }
            });
        }
    }
    /**
     * 更改用户
     */
    public void registerUserInfoProvider() {
        // Answers RongIM's user lookups; the true flag lets RongIM cache what is returned.
        RongIM.getInstance().setUserInfoProvider(new RongIM.UserInfoProvider() {
            // The logged-in id is turned into text by appending an empty string, so id 42 is
            // compared with the lookup key as "42"; any other key goes to RongCloudEvent.
            @Override
            public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
                // Only the current user is answered here; other participants come from RongCloudEvent.
                if (!(UserInfo.getUserLogin().getData().getUserId() + "").equals(userId)) {
                    return RongCloudEvent.getInstance().getUserInfo(userId);
                }
                io.rong.imlib.model.UserInfo user = null;
                // Type 1 takes the personal picture and name, and any other type takes the company
                // logo and company name; a null path or name becomes empty, so a null picture
                // yields just the fixed base address.
                if (UserInfo.getUserLogin().getData().getUserType() == 1) {
                    String touxiang = UserInfo.getUserLogin().getData().getUserPic();
                    Uri uri;
                    String username;
                    if (touxiang == null) {
                        touxiang = "";
                    }
                    uri = Uri.parse("http://www.autoservice.example/" + touxiang);
                    username = UserInfo.getUserLogin().getData().getUserName();
                    if (username == null) {
                        username = "";
                    }
                    user = new io.rong.imlib.model.UserInfo(UserInfo.getUserLogin().getData().getUserId() + "", username, uri);

                } else {
                    String touxiang = UserInfo.getUserLogin().getData().getUserComLogo();
                    Uri uri;
                    if (touxiang == null) {
                        touxiang = "";
                    }
                    uri = Uri.parse("http://www.autoservice.example/" + touxiang);
                    String username = UserInfo.getUserLogin().getData().getUserComName();
                    if (username == null) {
                        username = "";
                    }
                    user = new io.rong.imlib.model.UserInfo(UserInfo.getUserLogin().getData().getUserId() + "", username, uri);
                }
                return user;
            }

        }, true);
    }
    /**
     * 设置用户
     */
    public void setUser() {
        // Builds the same current-user record as the self branch of registerUserInfoProvider, so a
        // change to one should be made in the other; assumes the saved login and its data are
        // present.
        io.rong.imlib.model.UserInfo user = null;
        if (UserInfo.getUserLogin().getData().getUserType() == 1) {
            //普通用户
            String touxiang = UserInfo.getUserLogin().getData().getUserPic();
            Uri uri;
            String username;
            if (touxiang == null) {
                touxiang = "";
            }
            uri = Uri.parse("http://www.autoservice.example/" + touxiang);
            username = UserInfo.getUserLogin().getData().getUserName();
            if (username == null) {
                username = "";
            }
            user = new io.rong.imlib.model.UserInfo(UserInfo.getUserLogin().getData().getUserId() + "", username, uri);

        } else {
            String touxiang = UserInfo.getUserLogin().getData().getUserComLogo();
            Uri uri;
            if (touxiang == null) {
                touxiang = "";
            }
            uri = Uri.parse("http://www.autoservice.example/" + touxiang);
            String username = UserInfo.getUserLogin().getData().getUserComName();
            if (username == null) {
                username = "";
            }
            user = new io.rong.imlib.model.UserInfo(UserInfo.getUserLogin().getData().getUserId() + "", username, uri);
        }

        RongIM.getInstance().setCurrentUserInfo(user);

    }
}
