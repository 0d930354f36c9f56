// Stand-in for RongCloud IMLib io.rong.message.RichContentMessage (not served).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String extra;

    public RichContentMessage(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
