// Stand-in for the ad SDK's "you have been logged out" screen (com.yao.guang.pack.activity.LogoutTipActivity):
// shows the tip and closes on a tap.
package com.yao.guang.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LogoutTipActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutTipActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setText(com.yao.guang.R.string.yg_sdk_logout_tip);
        tip.setOnClickListener(v -> finish());
        setContentView(tip);
    }
}
