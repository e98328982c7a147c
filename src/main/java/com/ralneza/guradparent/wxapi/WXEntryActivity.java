/*
 * Activity that receives callbacks through an IWXAPI created with UserCenterConfig.WECHAT_APP_ID.
 * Both a fresh launch and a relaunch of the running instance pass the Intent, this activity and
 * the api to c_2.a. onReq simply closes the screen, while onResp passes the response to c_2.b
 * before finishing.
 */
package com.ralneza.guradparent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobile2345.login.wechat.c_2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.usercenter2345.library1.UserCenterConfig;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, UserCenterConfig.WECHAT_APP_ID, false);
        Intent intent = getIntent();
        if (intent != null && wxApi != null) {
            c_2.a(intent, this, wxApi);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This reuses the wxApi built in onCreate, which the Activity lifecycle runs before any
        // onNewIntent.
        super.onNewIntent(intent);
        if (intent != null && wxApi != null) {
            c_2.a(intent, this, wxApi);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        c_2.b(baseResp);
        finish();
    }
}
