// Stand-in for JPush's CmdMessage (push SDK, not served): the command result a push receiver gets.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
}
