// Stand-in for RongCloud IMLib io.rong.message.ImageMessage (not served).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Both URIs are fixed here; RongCloud's ImageMessage lets setters change them.
 */
public class ImageMessage extends MessageContent {
    private final Uri localUri;
    private final Uri remoteUri;

    public ImageMessage(Uri localUri, Uri remoteUri) {
        this.localUri = localUri;
        this.remoteUri = remoteUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
