package cc.ixladex.xingchewang.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cc.ixladex.xingchewang.activity.ImageActivity_;
import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 融云Cloud Event
 */
public final class RongCloudEvent implements RongIM.ConversationBehaviorListener, Handler.Callback, RongIM.UserInfoProvider {

    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;
    private Handler mHandler;
    private final static String TAG = RongCloudEvent.class.getSimpleName();
    private UserInfo user;
    private boolean userAnswered = false;
    public List<UserLogin> userList = new ArrayList<UserLogin>();


    /**
     * Constructing the singleton is what registers it with RongIM as behavior listener and user
     * info provider.
     */
    private RongCloudEvent(Context mContext) {
        this.mContext = mContext;
        initDefaultListener();
        mHandler = new Handler(this);

    }

    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文。
     */
    public static void init(Context context) {

        // Double-checked, so only the first caller's context is kept and later init calls are
        // ignored.
        if (mRongCloudInstance == null) {

            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * 初始化事件监听。
     */
    private void initDefaultListener() {
        RongIM.setConversationBehaviorListener(this);
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
    }

    private Bitmap getAppIcon() {
        BitmapDrawable iconDra = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        return iconDra.getBitmap();
    }


    /**
     * 获取 RongCloud 实例。
     *
     * @return RongCloud。
     */
    public static RongCloudEvent getInstance() {


        return mRongCloudInstance;
    }


    /**
     * 用户选择事件。
     *
     * @param context          上下文。
     * @param type             会话类型。
     * @param user             被操作的用户信息。
     * @return 返回 true 表示已处理；返回 false 后续 RongIM 会做默认动作。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user) {
        return false;
    }

    /**
     * 用户长按选择事件。
     *
     * @param context          上下文。
     * @param type             会话类型。
     * @param user             被操作的用户信息。
     * @return 1.如果返回 false，后续 RongIM 会做默认动作。
     * 2.如果返回 true后续 RongIM 不会做任何的动作。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user) {


        // Returning true stops RongIM's default long-press action on a portrait.
        return true;
    }

    /**
     * 消息点击事件
     *
     * @param context 上下文。
     * @param view    触发点击的View。
     * @param message 被点击的消息的实体信息。
     * @return 返回 true 表示已处理；如果返回 false 后续会走 RongIM 会做后续默认动作。
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        Log.e(TAG, "----onMessageClick");


        // Location messages get no action and rich content is only logged.
        if (message.getContent() instanceof LocationMessage) {
            // 位置消息不做处理
        } else if (message.getContent() instanceof RichContentMessage) {
            RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
            Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());
        } else if (message.getContent() instanceof ImageMessage) {
            // Prefers the local copy of the image; the remote URI is used only when there is no
            // local one. Returning true keeps RongIM from opening its own viewer as well.
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, ImageActivity_.class);
            intent.putExtra("img", imageMessage.getLocalUri()==null?imageMessage.getRemoteUri():imageMessage.getLocalUri());

            context.startActivity(intent);
            return true;
        }

        Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());

        return false;//如果返回 false 后续会走 RongIM 会做后续默认动作。返回true会截断。
    }

    /**
     * 当点击链接消息时执行此方法
     *
     * @param context 上下文
     * @param link    链接的url
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;//如果返回 false 后续会走 RongIM 会做后续默认动作。
    }

    /**
     * 当消息被长按后会触发此方法
     *
     * @param context 上下文
     * @param view    触发点击的View。
     * @param message 被点击的消息的实体信息。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        Log.e(TAG, "----onMessageLongClick");

        return false;//如果返回 false 后续会走 RongIM 会做后续默认动作。
    }

    /**
     * Nothing is handled here; every message sent to mHandler returns false.
     */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        return false;
    }
//如果需要应用中从服务端获取用户信息的话，需要实现 RongIM 的 getUserInfo() 方法，SDK 会在需要用户信息的时候调用此方法。
    @Override
    public UserInfo getUserInfo(String userId) {
        // Linear scan by id compared as text, so "12" matches getUserId() 12. The loop does not
        // stop at a match, so the last matching entry wins. With no match, null is returned.
        user = null;
        if(userList.size()>0){
            for (int i=0;i<userList.size();i++){
                if((userList.get(i).getData().getUserId()+"").equals(userId)){
                    // userType 1 takes the personal name and picture; any other type takes the
                    // company name and logo.
                    if(userList.get(i).getData().getUserType() == 1){
                        String pic = userList.get(i).getData().getUserPic();
                        // A null picture becomes "", leaving only the server base in the URI; a
                        // null name likewise becomes "".
                        if (pic == null){
                            pic = "";
                        }
                        Uri u = Uri.parse("http://www.app-server.example/"+pic);
                        String name = userList.get(i).getData().getUserName();
                        if (name == null){
                            name = "";
                        }
                        user = new UserInfo(""+userList.get(i).getData().getUserId(),name,u);
                    }else {
                        String pic = userList.get(i).getData().getUserComLogo();
                        if (pic == null){
                            pic = "";
                        }
                        Uri u = Uri.parse("http://www.app-server.example/"+pic);
                        String name = userList.get(i).getData().getUserComName();
                        if (name == null){
                            name = "";
                        }
                        user = new UserInfo(""+userList.get(i).getData().getUserId(),name,u);
                    }
                }
            }
        }

        return user;
    }

    /**
     * Always returns null at once. The result arrives later in the callback, which only writes
     * the shared user field; getUserInfo resets that field before each lookup.
     */
    public cc.ixladex.xingchewang.user.UserInfo getUser(String userId){
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",userId);
        ServerRequest.send("user/getUser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                UserLogin users = gson.fromJson(responseInfo.result,UserLogin.class);
                // A non-200 code leaves user unchanged.
                if (users.getCode() == 200){
                    if(users.getData().getUserType() == 1){
                        String pic = users.getData().getUserPic();
                        if (pic == null){
                            pic = "";
                        }
                        Uri u = Uri.parse("http://www.app-server.example/"+pic);
                        String name = users.getData().getUserName();
                        if (name == null){
                            name = "";
                        }
                        user = new UserInfo(""+users.getData().getUserId(),name,u);
                        userAnswered = true;
                    }else {
                        String pic = users.getData().getUserComLogo();
                        if (pic == null){
                            pic = "";
                        }
                        Uri u = Uri.parse("http://www.app-server.example/"+pic);
                        String name = users.getData().getUserComName();
                        if (name == null){
                            name = "";
                        }
                        user = new UserInfo(""+users.getData().getUserId(),name,u);
                        userAnswered = true;
                    }
                }else {
                    userAnswered = true;
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger.e(s);
                // Success, a non-200 code and failure all set userAnswered to true, so it marks that
                // the request ended, not that it succeeded.
                userAnswered = true;


            }
        });
        return null;
    }

}
