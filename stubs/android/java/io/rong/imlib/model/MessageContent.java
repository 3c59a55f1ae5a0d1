// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent: the base of every message body
// (text, command, the app's own interview messages). encode() gives the body as bytes (JSON).
package io.rong.imlib.model;

public abstract class MessageContent {

    public MessageContent() {
    }

    public abstract byte[] encode();
}
