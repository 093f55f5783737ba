/*
 * Turns a JSON string into a ChatMsg using a shared Gson instance. Empty input gives null. A parse
 * failure still returns a ChatMsg, whose text holds the stack trace when verbose logging is on, or
 * a localized format-error string otherwise.
 */
package com.lansabex.mysinglesquare.appmessage.component.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.ChatMsg;

import unnamed.FileLogger;
import unnamed.Logger2;

public class AppMessageJsonDeserializer {
    /**
     * Gson instances are thread-safe, so one static parser serves all calls.
     */
    private static final Gson JSON_PARSER = new Gson();

    public static ChatMsg fromJson(String msg) {
        // Created before parsing so the catch block has an object to put the error text on; when
        // fromJson throws, the assignment below never happens.
        ChatMsg chatMsg = new ChatMsg();
        try {
            // Both null and empty input return null rather than an empty message.
            if (TextUtils.isEmpty(msg)) {
                return null;
            }
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("JsonValue : " + msg, "AppMessageJsonDeserializer");
            }

            chatMsg = JSON_PARSER.fromJson(msg, ChatMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("JsonValue : " + msg, "AppMessageJsonDeserializer");

            if (Logger2.isVerboseEnabled()) {
                chatMsg.setText(FileLogger.stackTraceToString(e));
            }
            else {
                chatMsg.setText(CommonApplication.getAppContext().getString(R.string.chatbot_message_format_exception));
            }
        }
        return chatMsg;
    }
}
