/*
 * Checks that WXEntryActivity finishes at once when it is created with an intent carrying an
 * authorisation response in the form the SDK accepts. With an empty intent it stays open.
 * weChatAnswer builds the SendAuth.Resp bundle and adds the message extras that go with it.
 */
package com.ralneza.guradparent.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    /** An answer as WeChat sends it: the WeChat SDK checks the token and the checksum. */
    private static Intent weChatAnswer() {
        Bundle extras = new Bundle();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        // toBundle writes the response fields into extras, which are then merged into the intent.
        resp.toBundle(extras);
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin://sendresp")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp", 1, "com.tencent.mm"));
    }

    @Test
    public void relaysWeChatsAnswerAndCloses() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer()).create().get().isFinishing());
        // An intent without these extras leaves the activity running.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
    }
}
