/*
 * Opens BridgeWebActivity the way the app does and talks to it over the JavaScript bridge with no
 * page loaded. send() hands a message to the native interface object the page would use, and
 * lastToPage() reads back the script the activity evaluated in the WebView. Outgoing messages
 * carry handlerName, data and callbackId. The answer returns as a _dispatch call whose responseId
 * echoes the callback id and whose responseData is itself a JSON string. Each test checks one
 * bridge method's code and payload, or the share flow through the system chooser.
 */
package com.ralneza.guradparent.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.lzyzsd.jsbridge2.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.ui.widget.WebLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A page opened through BridgeWebActivity.start calls the app through jsCallJavaAllInOne, as its
 * script would through the bridge's "JsBridgeNative" object, with a signed-in parent on the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebActivityTest {

    /**
     * Prefix of every script that delivers a message to the page; lastToPage strips it and the
     * last two characters to leave the JSON argument.
     */
    private static final String DISPATCH = "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._dispatch(";

    private ReportedChild backend;
    private BridgeWebActivity activity;
    private WebView webView;
    private BridgeWebView.NativeChannel page;

    @Before
    public void setUp() throws Exception {
        backend = new ReportedChild();
        // Signed in before the activity is built, so the login state and user info the bridge
        // reads belong to a parent with an account.
        backend.signIn();

        BridgeWebActivity.start("https://page.example/");
        // start() launches through the application, so the intent is taken from its
        // started-activity queue and used to build the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(BridgeWebActivity.class, intent).setup().get();
        webView = ((WebLayout) activity.findViewById(R.id.web_layout)).getWebView();
        // The shadow WebView loads nothing, so page-finished is called by hand on the registered
        // WebViewClient before the bridge is used.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://page.example/");
        // The object registered under NATIVE_OBJECT is what the page's script calls; the test
        // calls it in place of that script.
        page = (BridgeWebView.NativeChannel) shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_OBJECT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The last message that reached the page. */
    private JsonObject lastToPage() {
        // Drains the main looper first, so anything posted there has reached the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(DISPATCH));
        return JsonParser.parseString(script.substring(DISPATCH.length(), script.length() - 2)).getAsJsonObject();
    }

    /** Sends the body to jsCallJavaAllInOne and returns the answer. */
    private JsonObject send(String body) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", BridgeConstant.HANDLER_NAME);
        message.addProperty("data", body);
        message.addProperty("callbackId", "cb");
        page.send(message.toString());
        JsonObject response = lastToPage();
        assertEquals("cb", response.get("responseId").getAsString());
        // responseData is a JSON string inside the JSON message, so it is parsed a second time.
        return JsonParser.parseString(response.get("responseData").getAsString()).getAsJsonObject();
    }

    private JsonObject call(String method, String params) {
        return send("{\"method\":\"" + method + "\",\"params\":" + params + "}");
    }

    @Test
    public void thePageReadsTheLoginState() {
        JsonObject answer = call("jsx_getLoginState", "{}");
        assertEquals(200, answer.get("code").getAsInt());
        assertTrue(answer.getAsJsonObject("data").get("isLogin").getAsBoolean());
        assertTrue(answer.getAsJsonObject("data").get("hasPhone").getAsBoolean());
    }

    @Test
    public void theUserInfoLeavesOutTheUnlockPassword() {
        backend.bind();
        // bind() leaves a non-empty value under this key, so the missing unlockPassword field
        // below shows the bridge leaves it out.
        assertFalse(AccountStore.getString("userunlockpassword2345").isEmpty());
        JsonObject answer = call("jsx_getUserInfo", "{}");
        assertEquals(200, answer.get("code").getAsInt());
        assertTrue(answer.getAsJsonObject("data").has("children"));
        assertFalse(answer.getAsJsonObject("data").has("unlockPassword"));
    }

    /** A page whose view is made again, as when it comes back from the back stack. */
    @Test
    public void thePageViewIsMadeAgain() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fl_web_container);
        // Detaching and attaching destroys and recreates the fragment's view; the web layout must
        // be present in the new view.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        assertNotNull(fragment.getView().findViewById(R.id.web_layout));
    }

    @Test
    public void savedDataIsReadBack() {
        assertEquals(200, call("jsx_saveData", "{\"key\":\"k\",\"value\":\"v1\"}").get("code").getAsInt());
        JsonObject answer = call("jsx_getData", "{\"key\":\"k\"}");
        assertEquals(200, answer.get("code").getAsInt());
        assertEquals("v1", answer.getAsJsonObject("data").get("value").getAsString());
    }

    @Test
    public void anEncryptedStringDecryptsBack() {
        JsonObject encrypted = call("jsx_encryptString", "{\"plainText\":\"守护 text\",\"salt\":3}");
        String encryptText = encrypted.getAsJsonObject("data").get("encryptText").getAsString();
        JsonObject decrypted = call("jsx_decryptString", "{\"encryptText\":\"" + encryptText + "\",\"salt\":3}");
        assertEquals(200, decrypted.get("code").getAsInt());
        assertEquals("守护 text", decrypted.getAsJsonObject("data").get("plainText").getAsString());
    }

    @Test
    public void anUnknownMethodIs404AndAnEmptyBodyMinus100() {
        assertEquals(404, call("jsx_noSuchMethod", "{}").get("code").getAsInt());
        // An empty body is expected to give -100, distinct from the 404 of a named method that
        // doesn't exist.
        assertEquals(-100, send("").get("code").getAsInt());
    }

    @Test
    public void aShareReachesTheShareSheetAndItsResultThePage() {
        JsonObject answer = call("jsx_share", "{\"platform\":\"WX\",\"url\":\"https://page.example/s\","
                + "\"thumbUrl\":\"https://page.example/t.png\",\"title\":\"T\",\"desc\":\"D\"}");
        assertEquals(200, answer.get("code").getAsInt());

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.peekNextStartedActivityForResult();
        // The share starts a chooser for result, with the send intent inside it as EXTRA_INTENT;
        // its text is the title, description and URL joined by newlines.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T\nD\nhttps://page.example/s", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delivering RESULT_OK to the chooser makes the activity send the share callback to the
        // page, which lastToPage then reads.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        JsonObject message = lastToPage();
        assertEquals(BridgeConstant.MethodJavaCallJs.METHOD_SHARE_CALLBACK, message.get("handlerName").getAsString());
        // This message's data is again a JSON string, holding an object whose own data field
        // carries the action and the shared URL.
        JsonObject data = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject().getAsJsonObject("data");
        assertEquals("onResult", data.get("action").getAsString());
        assertEquals("https://page.example/s", data.get("url").getAsString());
    }

    @Test
    public void aShareWithoutThumbnailOrTextStillReachesTheShareSheet() {
        JsonObject answer = call("jsx_share", "{\"platform\":\"WX\",\"url\":\"https://page.example/s\",\"title\":\"T\"}");
        assertEquals(200, answer.get("code").getAsInt());
        Intent send = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Without a description its line is left out rather than sent empty, and the missing
        // thumbnail doesn't stop the share.
        assertEquals("T\nhttps://page.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
