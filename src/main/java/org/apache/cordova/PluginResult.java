package org.apache.cordova;

import org.json.JSONObject;

/**
 * One answer to a page's call: a status, an optional message (a JSON object or a string) and
 * whether the page's callback stays registered for more answers.
 */
public class PluginResult {

    /** The ordinal is the status number the page receives. */
    public enum Status {
        OK,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this.status = status;
        this.encodedMessage = "null";
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JavaScript source. */
    public String getEncodedMessage() {
        return encodedMessage;
    }
}
