// Stand-in for RongCloud IMLib io.rong.imlib.model.MessageContent (not served).
package io.rong.imlib.model;

public abstract class MessageContent {
}
