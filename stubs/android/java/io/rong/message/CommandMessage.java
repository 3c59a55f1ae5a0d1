// Stand-in for RongCloud IMLib's io.rong.message.CommandMessage: a command (name + data) sent to the
// peer's app rather than shown to a person; encoded as {"name":"...","data":"..."}. As in the SDK it is
// not shown in the message list nor counted as unread.
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

public class CommandMessage extends MessageContent {

    private String name;

    private String data;

    public static CommandMessage obtain(String name, String data) {
        CommandMessage message = new CommandMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("name", name).put("data", data).toString()
                    .getBytes(Charset.forName("UTF-8"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
