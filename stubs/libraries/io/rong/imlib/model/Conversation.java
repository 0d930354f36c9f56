// Stand-in for RongCloud IMLib io.rong.imlib.model.Conversation (not served).
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** The lower-case name used in rong:// URIs, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
