// Stand-in for RongCloud IMLib io.rong.imlib.RongIMClient (not served; a messaging service).
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongIMClient {
    private final List<Conversation> conversations;

    /** Reads the conversations RongIM records. */
    public RongIMClient(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    /** A copy of the recorded conversations, most recent first. */
    public List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(conversations);
    }

    public enum ErrorCode {
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
