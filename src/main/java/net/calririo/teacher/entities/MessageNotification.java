/*
 * Copies three values from the extras JSON into public fields and stores isNotification as given.
 * extraMessage is not set here, so it stays null until a caller assigns it.
 */
package net.calririo.teacher.entities;

import org.json.JSONObject;

/** A push read from its extra JSON. */
public class MessageNotification {
    public int message_type;
    public String msgtype;
    public String uname;
    public String extraMessage;
    public boolean isNotification;

    public MessageNotification(JSONObject extras, boolean isNotification) {
        this.isNotification = isNotification;
        // A missing or non-numeric message_type reads as 0.
        message_type = extras.optInt("message_type");
        msgtype = extras.optString("msgtype");
        uname = extras.optString("uname");
    }
}
