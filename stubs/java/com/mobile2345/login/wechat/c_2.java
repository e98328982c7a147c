// Stand-in for the maker's WeChat-login helper (com.mobile2345.login.wechat), which no registry
// serves. The sign-in stand-in offers no WeChat sign-in, so nothing waits for WeChat's answers.
package com.mobile2345.login.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class c_2 {

    /** Lets WeChat's SDK read the intent and call the handler back. */
    public static void a(Intent intent, IWXAPIEventHandler handler, IWXAPI api) {
        api.handleIntent(intent, handler);
    }

    /** Takes WeChat's answer; the stand-in has no WeChat sign-in to finish with it. */
    public static void b(BaseResp resp) {
    }
}
