// Stand-in for RongCloud IMLib io.rong.message.LocationMessage (not served).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
