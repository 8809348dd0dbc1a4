// Stand-in for JPush's CustomMessage (push SDK, not served): a pass-through message; the stand-in never sends one.
package cn.jpush.android.api;

public class CustomMessage {
    /** The message body the server sent. */
    public String message;
    /** The kind of message, as the server labels it. */
    public String contentType;
}
