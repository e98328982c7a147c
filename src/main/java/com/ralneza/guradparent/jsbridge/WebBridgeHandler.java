/*
 * Implements the native side of the JS bridge. Each jsx method receives the page's argument as a
 * JSON string and answers through the CallBackFunction with a reply built by BridgeResponse. Most
 * methods follow one pattern: start with an error code, switch to CODE_INVALID_PARAMS on empty
 * input, parse, do the work, set CODE_SUCCESS, and turn any exception back into CODE_ERROR. They
 * call the callback only when it is non-null. Page-level actions go through the
 * BridgeWebController, while app-wide data comes from static helpers such as AccountStore,
 * PrefsUtil, DeviceInfo and SecJob.
 */
package com.ralneza.guradparent.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;
import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.api.LoginRequests;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.jsbridge.BridgeConstant.ResponseCode;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.share.ShareHelper;
import com.ralneza.guradparent.util.ConstantsReader;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.guradparent.util.PackageUtil;
import com.ralneza.guradparent.util.StatusBarUtil;
import com.ralneza.library.device.DeviceInfo;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.security.SecJob;
import com.ralneza.library.util.AppConfig;
import com.ralneza.library.util.DensityUtil;
import com.ralneza.library.util.PrefsUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * @描述: 处理 H5 调用的原生方法
 */
public class WebBridgeHandler implements IBridgeHandler {

    /**
     * Also passed as the first PrefsUtil argument in both jsxSaveData and jsxGetData; the two
     * share it, so a read only finds what was saved under the same value.
     */
    private static final String TAG = "BridgeH5";

    /**
     * Held weakly so this handler does not keep the page's controller, and through it the
     * fragment, alive. Once the controller is collected, getViewBridge returns null and the
     * page-level methods report an error instead.
     */
    protected WeakReference<BridgeWebController> viewBridgeRef;
    /**
     * Held weakly for the same reason; only jsxShare reads it, through getActivity.
     */
    protected WeakReference<Activity> activityRef;

    public WebBridgeHandler(BridgeWebController viewBridge, Activity activity) {
        this.viewBridgeRef = new WeakReference<>(viewBridge);
        this.activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private BridgeWebController getViewBridge() {
        return viewBridgeRef == null ? null : viewBridgeRef.get();
    }

    /**
     * 判断方法是否支持
     */
    @Override
    public void jsxCanIUse(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                JSONObject jsonData = new JSONObject(data);
                //需要判断的方法列表
                String methodListStr = jsonData.has("methodList") ? jsonData.optString("methodList") : "";
                List<String> methodList = JsonUtil.fromJsonToList(methodListStr, String.class);
                JsonObject isSupport = new JsonObject();
                // A null or empty list still succeeds, with an empty result object. Blank names
                // are skipped, and a repeated name simply writes its own entry again.
                if (methodList != null && !methodList.isEmpty()) {
                    // "Supported" means the name exactly matches one of the constant values that
                    // ConstantsReader returns for BridgeConstant.MethodJsCallJava. List.contains
                    // makes the match case-sensitive.
                    List<String> allMethodList = ConstantsReader.getConstantValues(BridgeConstant.MethodJsCallJava.class);
                    for (String method : methodList) {
                        if (!TextUtils.isEmpty(method)) {
                            isSupport.addProperty(method, allMethodList.contains(method) ? 1 : 0);
                        }
                    }
                }
                // On success the reply always carries a result object, even if it is empty. If
                // parsing throws, resultData stays empty and only the error code is meaningful.
                resultData.add("result", isSupport);
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 打开新页面，并关闭当前 WebView 页面
     */
    @Override
    public void jsxCloseAndNewWindow(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        BridgeWebController viewBridge = getViewBridge();
        if (TextUtils.isEmpty(data) || viewBridge == null) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                // The current page is finished before the JSON is parsed. Malformed data therefore
                // still closes the window, then reports CODE_ERROR without opening anything.
                viewBridge.closeWindow();
                JSONObject jsonData = new JSONObject(data);
                // A missing url is passed to BridgeWebActivity.start as an empty string. Unlike
                // jsxStartCommonWebActivity, no emptiness check is made here.
                String url = jsonData.has("url") ? jsonData.getString("url") : "";
                // config is a nested JSON object. optString yields its JSON text, which JsonUtil
                // maps to WebConfig; without the field, webConfig is null.
                WebConfig webConfig = jsonData.has("config") ? JsonUtil.fromJson(jsonData.optString("config",""), WebConfig.class) : null;
                BridgeWebActivity.start(url, webConfig);
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 关闭当前 WebView 页面
     */
    @Override
    public void jsxCloseWindow(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        BridgeWebController viewBridge = getViewBridge();
        // The data argument is ignored. Success only means a controller was still reachable, since
        // closeWindow itself does nothing when the fragment or its activity is gone.
        if (viewBridge != null) {
            viewBridge.closeWindow();
            result = ResponseCode.CODE_SUCCESS;
        } else {
            result = ResponseCode.CODE_ERROR;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 解密数据
     */
    @Override
    public void jsxDecryptString(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                JSONObject jsonData = new JSONObject(data);
                // salt defaults to 1 when absent. getInt also accepts a numeric string such as "3"
                // but throws on non-numeric text, which ends in CODE_ERROR.
                int salt = jsonData.has("salt") ? jsonData.getInt("salt") : 1;
                // A missing encryptText is not rejected; it goes to SecJob as an empty string.
                String encryptText = jsonData.has("encryptText") ? jsonData.getString("encryptText") : "";
                String plainText = SecJob.decryptData(AppRuntime.getContext(), encryptText, salt);
                // If decryption throws, resultData stays empty, so the page receives the error
                // code with no plainText field.
                resultData.addProperty("plainText", plainText);
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 加密数据
     */
    @Override
    public void jsxEncryptString(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                JSONObject jsonData = new JSONObject(data);
                // Same defaults as jsxDecryptString: salt 1 when absent, and an empty plainText
                // when that field is missing. A failure likewise leaves encryptText out of the
                // reply.
                int salt = jsonData.has("salt") ? jsonData.getInt("salt") : 1;
                String plainText = jsonData.has("plainText") ? jsonData.getString("plainText") : "";
                String encryptText = SecJob.encryptData(AppRuntime.getContext(), plainText, salt);
                resultData.addProperty("encryptText", encryptText);
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 强制刷新
     */
    @Override
    public void jsxForceLoad(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        BridgeWebController viewBridge = getViewBridge();
        if (viewBridge != null) {
            try {
                // data is ignored. An exception from the reload leaves the result at CODE_ERROR,
                // as does a missing controller.
                viewBridge.forceLoad();
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 获取app信息
     */
    @Override
    public void jsxGetAppInfo(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        try {
            resultData.addProperty("packageName", AppConfig.getPackageName());
            resultData.addProperty("channel", AppConfig.getChannel());
            resultData.addProperty("appVersionCode", AppConfig.getVersionCode());
            resultData.addProperty("appVersionName", AppConfig.getVersionName());
            // appName is a fixed literal, not read from AppConfig like the other fields.
            resultData.addProperty("appName", "示例应用");
            result = ResponseCode.CODE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            result = ResponseCode.CODE_ERROR;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 获取本地存储数据
     */
    @Override
    public void jsxGetData(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonData = new JSONObject(data);
                // A missing key falls back to the empty key, the same entry jsxSaveData writes
                // when its key is missing. An unset key comes back with value "".
                String key = jsonData.has("key") ? jsonData.getString("key") : "";
                // The key is echoed in the reply next to its value.
                resultData.addProperty("key", key);
                resultData.addProperty("value", PrefsUtil.getString(TAG, key, ""));
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        } else {
            result = ResponseCode.CODE_INVALID_PARAMS;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 获取设备信息
     */
    @Override
    public void jsxGetDeviceData(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        try {
            // All getters run inside one try. If one throws, the result drops to CODE_ERROR, but
            // the fields already added to resultData are still sent with it.
            resultData.addProperty("imei", DeviceInfo.getImei());
            resultData.addProperty("mac", DeviceInfo.getMac());
            resultData.addProperty("imsi", DeviceInfo.getImsi());
            resultData.addProperty("androidId", DeviceInfo.getAndroidId());
            resultData.addProperty("resolution", DeviceInfo.getResolution());
            resultData.addProperty("uuid", DeviceInfo.getUuid());
            resultData.addProperty("uid", DeviceInfo.getUid());
            resultData.addProperty("oaid", DeviceInfo.getOaid());
            resultData.addProperty("iccid", DeviceInfo.getIccid());
            resultData.addProperty("osName", "android");
            resultData.addProperty("osVersion", Build.VERSION.RELEASE);
            resultData.addProperty("apiLevel", Build.VERSION.SDK_INT);
            resultData.addProperty("brand", DeviceInfo.getBrand());
            resultData.addProperty("model", DeviceInfo.getModel());
            resultData.addProperty("manufacturer", Build.MANUFACTURER);

            //状态栏高度(px)
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            resultData.addProperty("statusBarHeight", statusBarHeight);
            //状态栏高度(dp)
            resultData.addProperty("statusBarHeightDp", DensityUtil.pxToDp(AppRuntime.getContext(), statusBarHeight));
            result = ResponseCode.CODE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            result = ResponseCode.CODE_ERROR;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 获取登录状态
     */
    @Override
    public void jsxGetLoginState(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        try {
            //是否已登录
            boolean isLogin = AccountStore.isLogin();
            resultData.addProperty("isLogin", isLogin);
            //是否已设置手机号
            boolean hasPhone = AccountStore.hasPhone();
            resultData.addProperty("hasPhone", hasPhone);
            result = ResponseCode.CODE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            result = ResponseCode.CODE_ERROR;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 获取用户信息
     */
    @Override
    public void jsxGetUserInfo(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        try {
            //用户 userName
            String username = AccountStore.getString("username2345");
            resultData.addProperty("userName", username);
            //用户 userId
            String userid = AccountStore.getString("userid2345");
            resultData.addProperty("userId", userid);
            //用户 phone
            String userphonenum = AccountStore.getString("userphonenum2345");
            resultData.addProperty("phone", userphonenum);
            //用户 encodePhone
            String userencodephonenum = AccountStore.getString("userencodephonenum2345");
            resultData.addProperty("encodePhone", userencodephonenum);
            //用户 passId
            int passId = AccountStore.getPassId();
            resultData.addProperty("passId", passId);
            //用户 avatarUrl
            String useravatarurl = AccountStore.getString("useravatarurl2345");
            resultData.addProperty("avatarUrl", useravatarurl);
            //用户 regType
            int regType = AccountStore.getInt("userregtype2345", 0);
            resultData.addProperty("regType", regType);
            //用户 regTime
            long regTime = AccountStore.getLong("userregtime2345", 0L);
            resultData.addProperty("regTime", regTime);
            //用户 nickName
            String usernickname = AccountStore.getString("usernickname2345");
            resultData.addProperty("nickName", usernickname);
            //用户 isVip
            int isVip = AccountStore.getInt("userisvip2345", 0);
            resultData.addProperty("isVip", isVip);
            //用户 vipEndTime
            long vipEndTime = AccountStore.getLong("uservipendtime2345", 0L);
            resultData.addProperty("vipEndTime", vipEndTime);
            //用户 invitedPassId
            String userinvitedpassid = AccountStore.getString("userinvitedpassid2345");
            resultData.addProperty("invitedPassId", userinvitedpassid);
            //用户 isBind
            int userisbind = AccountStore.getInt("userisbind2345", 0);
            resultData.addProperty("isBind", userisbind);
            //用户 bindTime
            String userbindtime = AccountStore.getString("userbindtime2345");
            resultData.addProperty("bindTime", userbindtime);
            //用户 children
            String userchildren = AccountStore.getString("userchildren2345");
            // children is sent as a plain string property, not parsed into nested JSON, so the
            // page must decode it itself if it holds structured data.
            resultData.addProperty("children", userchildren);
            result = ResponseCode.CODE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            result = ResponseCode.CODE_ERROR;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * H5页面返回上一页
     */
    @Override
    public void jsxGoBack(String data, CallBackFunction function) {
        BridgeWebController viewBridge = getViewBridge();
        if (viewBridge != null) {
            // The back request is tagged with BridgeConstant.BACK_FROM_H5 and runs before the
            // reply is sent.
            viewBridge.goBack();
            // The reply is built directly with org.json instead of BridgeResponse and carries only
            // the code field. When the controller is gone, no callback is sent at all.
            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put(BridgeConstant.FIELD_CODE, ResponseCode.CODE_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (function != null) {
                function.onCallBack(resultObj.toString());
            }
        }
    }

    /**
     * 去登录页
     */
    @Override
    public void jsxGoToLogin(String data, CallBackFunction function) {
        // The reply is CODE_SUCCESS whatever happens with the login; it only confirms that login()
        // was called.
        AccountManager.getInstance().login();
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(ResponseCode.CODE_SUCCESS));
        }
    }

    /**
     * 是否可见
     */
    @Override
    public void jsxIsVisible(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        JsonObject resultData = new JsonObject();
        BridgeWebController viewBridge = getViewBridge();
        if (viewBridge != null) {
            try {
                // The value is the fragment's visibility, or BridgeConstant.IS_VISIBLE when the
                // controller has no fragment.
                int isVisible = viewBridge.getVisibleState();
                resultData.addProperty("isVisible", isVisible);
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 支付成功，通知刷新用户信息
     */
    @Override
    public void jsxNotifyPaySuccess(String data, CallBackFunction function) {
        int passId = AccountStore.getPassId();
        // The reply below does not wait for this request. It is sent as soon as fetchUserInfo
        // returns, whatever the request's result.
        LoginRequests.fetchUserInfo(passId, new Subscriber<UserInfoEntity>() {
            @Override
            public void onCompleted() {
            }

            // Errors are dropped here, including the null-entity case that onNext routes to this
            // method, so the stored user info stays as it was.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(UserInfoEntity userInfoEntity) {
                if (userInfoEntity == null) {
                    onError(new WebServiceConnectionException());
                    return;
                }
                // The refreshed info is saved before the event is posted, so a subscriber handling
                // SignInResultEvent reads the new values from AccountStore.
                AccountStore.saveUserInfo(null, userInfoEntity);
                SignInResultEvent resultEvent = new SignInResultEvent();
                resultEvent.success = true;
                EventBus.getDefault().post(resultEvent);
            }
        });
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(ResponseCode.CODE_SUCCESS));
        }
    }

    /**
     * 后退拦截
     */
    @Override
    public void jsxOnNeedInterceptBack(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        BridgeWebController viewBridge = getViewBridge();
        // Empty data or a missing controller gives CODE_ERROR here, not CODE_INVALID_PARAMS.
        if (TextUtils.isEmpty(data) || viewBridge == null) {
            result = ResponseCode.CODE_ERROR;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Only the value 1 turns interception on. An absent field, 0 or any other number
                // turns it off; for example, {"needIntercept":2} clears it. A non-numeric value
                // throws, which leaves the flag unchanged and the result CODE_ERROR.
                int paramNeedIntercept = jsonObject.has("needIntercept") ? jsonObject.getInt("needIntercept") : 0;
                viewBridge.setNeedIntercept(paramNeedIntercept == 1);
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 打开其它App
     */
    @Override
    public void jsxOpenDeepLink(String data, CallBackFunction function) {
        // Starts as CODE_INVALID_PARAMS, so parseable JSON with a missing or empty deepLink is
        // still reported as invalid.
        int result = ResponseCode.CODE_INVALID_PARAMS;
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String deepLink = jsonObject.has("deepLink") ? jsonObject.getString("deepLink") : "";
                if (!TextUtils.isEmpty(deepLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    // The application context starts this intent, not an activity, so Android
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app handles the link, startActivity throws ActivityNotFoundException,
                    // which the catch turns into CODE_ERROR.
                    AppRuntime.getContext().startActivity(intent);
                    result = ResponseCode.CODE_SUCCESS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 查询其它App
     */
    @Override
    public void jsxQueryApp(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_INVALID_PARAMS;
        JsonObject resultData = new JsonObject();
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optString tolerates a missing field, so {} gives an empty name and the result
                // stays CODE_INVALID_PARAMS.
                String packageName = jsonObject.optString("packageName", "");
                if (!TextUtils.isEmpty(packageName)) {
                    resultData.addProperty("packageName", packageName);
                    //App是否安装了
                    boolean isInstalled = PackageUtil.isAppInstalled(AppRuntime.getContext(), packageName);
                    resultData.addProperty("installed", isInstalled);
                    // The version fields are added only for an installed app. A missing package
                    // yields just {"packageName":...,"installed":false}, still with CODE_SUCCESS.
                    if (isInstalled) {
                        //App版本号
                        int versionCode = PackageUtil.getAppVersionCode(AppRuntime.getContext(), packageName);
                        resultData.addProperty("appVersionCode", versionCode);
                        //App版本名称
                        String versionName = PackageUtil.getAppVersionName(AppRuntime.getContext(), packageName);
                        resultData.addProperty("appVersionName", versionName);
                    }
                    result = ResponseCode.CODE_SUCCESS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildDataResponse(result, resultData));
        }
    }

    /**
     * 存储数据到本地
     */
    @Override
    public void jsxSaveData(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                JSONObject jsonData = new JSONObject(data);
                // Missing key or value fields default to empty strings. getString converts
                // non-string JSON values, so {"key":"k","value":5} stores "5", and jsxGetData
                // later returns that string.
                String key = jsonData.has("key") ? jsonData.getString("key") : "";
                String value = jsonData.has("value") ? jsonData.getString("value") : "";
                PrefsUtil.putString(TAG, key, value);
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 是否启用下拉刷新
     */
    @Override
    public void jsxSetEnableRefresh(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        BridgeWebController viewBridge = getViewBridge();
        if (TextUtils.isEmpty(data) || viewBridge == null) {
            // Like jsxOnNeedInterceptBack, missing input is reported as CODE_ERROR rather than
            // CODE_INVALID_PARAMS.
            result = ResponseCode.CODE_ERROR;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(data);
                //能否下拉刷新
                if (jsonObj.has("enableRefresh")) {
                    // Any nonzero number enables refresh and 0 disables it. optInt turns
                    // non-numeric text into 0, so {"enableRefresh":"yes"} disables refresh rather
                    // than failing.
                    boolean enableRefresh = jsonObj.optInt("enableRefresh") != 0;
                    viewBridge.setEnableRefresh(enableRefresh);
                }
                //刷新背景图色值，刷新小球颜色值
                if (jsonObj.has("bgRefreshColor") && jsonObj.has("refreshBallColor")) {
                    String bgRefreshColor = jsonObj.optString("bgRefreshColor");
                    String refreshBallColor = jsonObj.optString("refreshBallColor");
                    viewBridge.setRefreshColor(bgRefreshColor, refreshBallColor);
                }
                result = ResponseCode.CODE_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 分享到第三方
     */
    @Override
    public void jsxShare(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_INVALID_PARAMS;
        if (!TextUtils.isEmpty(data)) {
            // Parsed with Gson into a JsonObject, the same type callH5 takes. The parsed object
            // itself is extended in the share callbacks and sent back to the page.
            JsonObject jsonObj = JsonUtil.fromJson(data, JsonObject.class);
            if (jsonObj != null) {
                String platform = jsonObj.has("platform") ? jsonObj.get("platform").getAsString() : "";
                String url = jsonObj.has("url") ? jsonObj.get("url").getAsString() : "";
                String thumbUrl = jsonObj.has("thumbUrl") ? jsonObj.get("thumbUrl").getAsString() : "";
                String title = jsonObj.has("title") ? jsonObj.get("title").getAsString() : "";
                String desc = jsonObj.has("desc") ? jsonObj.get("desc").getAsString() : "";

                // CODE_SUCCESS only means the share was handed to ShareHelper. The outcome reaches
                // the page later through METHOD_SHARE_CALLBACK, carrying the original fields plus
                // an action of onStart, onResult, onCancel or onError.
                ShareHelper.shareWeb(getActivity(), platform, url, thumbUrl, title, desc,
                        new UMShareListener() {
                            @Override
                            public void onCancel(SHARE_MEDIA media) {
                                // The controller is looked up again on every callback because the
                                // page may be gone by the time sharing reports back. In that case
                                // the event is dropped.
                                BridgeWebController viewBridge = getViewBridge();
                                if (viewBridge != null) {
                                    // Every callback writes action into the same jsonObj, so each
                                    // call overwrites the previous action value.
                                    jsonObj.addProperty("action", "onCancel");
                                    viewBridge.callH5(BridgeConstant.MethodJavaCallJs.METHOD_SHARE_CALLBACK, jsonObj);
                                }

                            }

                            @Override
                            public void onError(SHARE_MEDIA media, Throwable error) {
                                BridgeWebController viewBridge = getViewBridge();
                                if (viewBridge != null) {
                                    jsonObj.addProperty("action", "onError");
                                    if (error != null) {
                                        // errorMsg is added to the shared jsonObj and is not
                                        // removed, so any callback after this one would carry it
                                        // too.
                                        jsonObj.addProperty("errorMsg", error.getMessage());
                                    }
                                    viewBridge.callH5(BridgeConstant.MethodJavaCallJs.METHOD_SHARE_CALLBACK, jsonObj);
                                }
                            }

                            @Override
                            public void onResult(SHARE_MEDIA media) {
                                BridgeWebController viewBridge = getViewBridge();
                                if (viewBridge != null) {
                                    jsonObj.addProperty("action", "onResult");
                                    viewBridge.callH5(BridgeConstant.MethodJavaCallJs.METHOD_SHARE_CALLBACK, jsonObj);
                                }
                            }

                            @Override
                            public void onStart(SHARE_MEDIA media) {
                                BridgeWebController viewBridge = getViewBridge();
                                if (viewBridge != null) {
                                    jsonObj.addProperty("action", "onStart");
                                    viewBridge.callH5(BridgeConstant.MethodJavaCallJs.METHOD_SHARE_CALLBACK, jsonObj);
                                }
                            }
                        });
                result = ResponseCode.CODE_SUCCESS;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 启动App
     */
    @Override
    public void jsxStartApp(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_ERROR;
        try {
            // Empty data is not checked first, unlike the other handlers. new JSONObject then
            // throws, and the catch reports CODE_ERROR.
            JSONObject jsonObject = new JSONObject(data);
            String packageName = jsonObject.optString("packageName");
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher activity. The Intent copy constructor then throws, and the catch below
            // turns that into CODE_ERROR.
            Intent intent = new Intent(AppRuntime.getContext().getPackageManager().getLaunchIntentForPackage(packageName));
            PackageManager packageManager = AppRuntime.getContext().getPackageManager();
            // When resolveActivity finds nothing, the launch is skipped, yet the result still
            // becomes CODE_SUCCESS.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRuntime.getContext().startActivity(intent);
            }
            result = ResponseCode.CODE_SUCCESS;
        } catch (Throwable e) {
            e.printStackTrace();
            result = ResponseCode.CODE_ERROR;
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 打开通用webView页面
     */
    @Override
    public void jsxStartCommonWebActivity(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_INVALID_PARAMS;
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                JSONObject jsonData = new JSONObject(data);
                String url = jsonData.has("url") ? jsonData.getString("url") : "";
                WebConfig webConfig = jsonData.has("config") ? JsonUtil.fromJson(jsonData.optString("config", ""), WebConfig.class) : null;
                // An empty url leaves CODE_INVALID_PARAMS and opens nothing. Unlike
                // jsxCloseAndNewWindow, the current page stays open either way.
                if (!TextUtils.isEmpty(url)) {
                    BridgeWebActivity.start(url, webConfig);
                    result = ResponseCode.CODE_SUCCESS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 统计事件
     */
    @Override
    public void jsxStatistics(String data, CallBackFunction function) {
        int result = ResponseCode.CODE_INVALID_PARAMS;
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                StatisticEvent event = JsonUtil.fromJson(data, StatisticEvent.class);
                // The event is logged only when it maps to a non-null StatisticEvent with a
                // non-empty actionId. Otherwise the reply stays CODE_INVALID_PARAMS.
                if (event != null && !TextUtils.isEmpty(event.getActionId())) {
                    StatisticLogger.log(event);
                    result = ResponseCode.CODE_SUCCESS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }

    /**
     * 统计属性事件
     */
    @Override
    public void jsxStatisticsPropEvent(String data, CallBackFunction function){
        int result = ResponseCode.CODE_INVALID_PARAMS;
        if (TextUtils.isEmpty(data)) {
            result = ResponseCode.CODE_INVALID_PARAMS;
        } else {
            try {
                // Handled exactly like jsxStatistics: the same StatisticEvent mapping, actionId
                // check and StatisticLogger.log call.
                StatisticEvent event = JsonUtil.fromJson(data, StatisticEvent.class);
                if (event != null && !TextUtils.isEmpty(event.getActionId())) {
                    StatisticLogger.log(event);
                    result = ResponseCode.CODE_SUCCESS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = ResponseCode.CODE_ERROR;
            }
        }
        if (function != null) {
            function.onCallBack(BridgeResponse.buildResponse(result));
        }
    }


}
