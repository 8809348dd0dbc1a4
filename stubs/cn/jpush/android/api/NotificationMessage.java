// Stand-in for JPush's NotificationMessage (push SDK, not served); the stand-in never sends one.
package cn.jpush.android.api;

public class NotificationMessage {
}
