// Stand-in for RongCloud IMKit io.rong.imkit.RongIM (not served; a messaging service): keeps what it is given, records opened private chats and opens rong:// screens; no messages are exchanged.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps IM state in static and per-instance fields: init makes a fresh instance and clears the
 * connected user, connect sets that user from the token on the main looper, startPrivateChat moves
 * the private conversation to the front of a list shared with the client, and logout clears it.
 * Unlike RongIM, the listeners and extension providers it is given are only stored and never
 * invoked, so the unread count listener never fires.
 */
public class RongIM {
    private static RongIM instance;
    private static String connectedUserId;
    private static UserInfoProvider userInfoProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private final RongIMClient client = new RongIMClient(conversations);
    private OnReceiveUnreadCountChangedListener unreadCountListener;
    private Conversation.ConversationType[] unreadCountTypes;
    private UserInfo currentUserInfo;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public static void init(Context context) {
        RongContext.init(context);
        instance = new RongIM();
        connectedUserId = null;
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    /** There is no server to check a token against: any non-empty token connects, as the user id it stands for. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    connectedUserId = token;
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored in this stub, whereas RongIM uses it to decide whether
        // fetched user info is cached.
        userInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                        Conversation.ConversationType... types) {
        unreadCountListener = listener;
        unreadCountTypes = types;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    /** Records the conversation (most recent first) and opens rong://package/conversation/private?targetId=..&title=.. */
    public void startPrivateChat(Context context, String targetId, String title) {
        for (int i = conversations.size() - 1; i >= 0; i--) {
            if (conversations.get(i).getConversationType() == Conversation.ConversationType.PRIVATE
                    && TextUtils.equals(conversations.get(i).getTargetId(), targetId)) {
                conversations.remove(i);
            }
        }
        conversations.add(0, new Conversation(Conversation.ConversationType.PRIVATE, targetId));
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startConversationList(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/conversationlist")));
    }

    /** The user id the open connection stands for (its token); null when not connected. */
    public String getCurrentUserId() {
        return connectedUserId;
    }

    /** Forgets the connection and what belonged to the user: conversations and current user info. */
    public void logout() {
        connectedUserId = null;
        conversations.clear();
        currentUserInfo = null;
    }
}
