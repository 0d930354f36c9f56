/*
 * Shows the RongIM conversation list only after the server has answered for every conversation
 * partner. init takes a snapshot of the conversations, empties RongCloudEvent's shared user list
 * and sends one user/getUser request per conversation. Each reply, success or failure, goes
 * through answered, which counts them. When the count reaches the list size, answered copies the
 * users found into RongCloudEvent and gives the conversation-list fragment its URI.
 * registerUserInfoProvider is a separate entry point that installs a RongIM user-info provider.
 */
package cc.ixladex.xingchewang.activity;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.events.RongCloudEvent;
import cc.ixladex.xingchewang.models.UserLogin;
import cc.ixladex.xingchewang.network.ServerRequest;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_msglist)
public class MsgListActivity extends FragmentActivity{

    @ViewById
  ImageView back;
    /**
     * Conversation snapshot taken in init; getUserInfo reads targets from it by index, and
     * answered compares its count with its size.
     */
    List<Conversation> list;
    /**
     * Users whose reply carried code 200, gathered across all requests of one load.
     */
    public  List<UserLogin> userList = new ArrayList<>();
    /**
     * Replies received so far, counting failures and non-200 codes alike.
     */
    private int answers;
    @AfterViews
    void init() {
        list = RongIM.getInstance().getRongIMClient().getConversationList();
        // Emptied first, so the hand-off check in answered() can see that this load has not
        // delivered its users yet.
        RongCloudEvent.getInstance().userList.clear();
        // With a null or empty list no request is sent, so answered never runs and this class does
        // not set the fragment's URI.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                getUserInfo(i);
            }
        }
    }

    private void enterFragment() {
        // The fragment is declared in the layout under conversationlist and receives its URI only
        // here, after the user hand-off.
        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
               .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        fragment.setUri(uri);


    }

    @Click
    void back() {
        Log.e( "返回","点击");
        finish();
    }

    private void getUserInfo(final int i) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", list.get(i).getTargetId());

        ServerRequest.send("user/getUser", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.e(responseInfo.result);
                Gson gson = new Gson();
                // A reply with any code other than 200 is still counted but adds no user.
                UserLogin user = gson.fromJson(responseInfo.result, UserLogin.class);
                if (user.getCode() == 200) {
                    userList.add(user);
                }
                answered();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger.e(s);
                answered();
            }
        });
    }

    /**
     * Hand-off happens once every conversation's request has answered, in whatever order and
     * whether or not it found its user.
     */
    private void answered() {
        // Example: with 3 conversations, answers reaches 3 on the last reply. The hand-off then
        // happens only if RongCloudEvent's list is still empty, as init left it; if it was filled
        // elsewhere meanwhile, nothing is appended and the fragment is not entered.
        if (++answers == list.size() && RongCloudEvent.getInstance().userList.size() == 0) {
            RongCloudEvent.getInstance().userList.addAll(userList);
            enterFragment();
        }
    }

    /**
     * Registers a provider that answers the given user's id from that user; other ids go to
     * RongCloudEvent. Type 1 uses the personal name and picture; any other type uses the company
     * name and logo.
     */
    public void registerUserInfoProvider(final UserLogin users) {
        RongIM.getInstance();
        // The true argument asks RongIM to cache the user info it gets back.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                // The numeric id is turned into a string to compare with the id RongIM asks for.
                if (!("" + users.getData().getUserId()).equals(s)) {
                    return RongCloudEvent.getInstance().getUserInfo(s);
                }
                UserInfo user;
                if (users.getData().getUserType() == 1) {
                    String pic = users.getData().getUserPic();
                    // Missing fields become empty strings, so a user without a picture gets the
                    // server's base URL as portrait URI and possibly an empty name.
                    if (pic == null) {
                        pic = "";
                    }
                    Uri u = Uri.parse("http://www.app-server.example/" + pic);
                    String name = users.getData().getUserName();
                    if (name == null) {
                        name = "";
                    }
                    user = new UserInfo("" + users.getData().getUserId(), name, u);
                } else {
                    String pic = users.getData().getUserComLogo();
                    if (pic == null) {
                        pic = "";
                    }
                    Uri u = Uri.parse("http://www.app-server.example/" + pic);
                    String name = users.getData().getUserComName();
                    if (name == null) {
                        name = "";
                    }
                    user = new UserInfo("" + users.getData().getUserId(), name, u);
                }
                return user;
            }
        }, true);
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }
}
