// Stand-in for the ad SDK's WeChat callback screen (com.yao.guang.pack.activity.WXEntryActivity): hands the
// intent to the WeChat API and closes; the SDK's WeChat sign-in and pay flows are not rebuilt, so an answer
// is only logged.
package com.yao.guang.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        } catch (RuntimeException e) {
            Log.w(TAG, "WeChat intent not handled", e);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "WeChat answer " + (resp == null ? null : resp.errCode));
    }
}
