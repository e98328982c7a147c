/*
 * Wraps a BridgeWebFragment so the bridge handlers can act on the hosting web page: send events to
 * the page, finish its activity, reload, go back, switch and color pull-to-refresh, and report
 * visibility. Every method checks the fragment for null first and does nothing when it is absent.
 * The one exception is getVisibleState, which then falls back to BridgeConstant.IS_VISIBLE. The
 * needIntercept flag lives only in this object; it is written through setNeedIntercept and read
 * through isNeedIntercept.
 */
package com.ralneza.guradparent.jsbridge;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonObject;

/**
 * @描述:原生提供给WebView的方法
 */
public class BridgeWebController {

    /**
     * Assigned once by the constructor and never reassigned in this class; it may be null, and
     * every method allows for that.
     */
    protected BridgeWebFragment fragment;

    /**
     * 拦截物理返回键
     */
    protected boolean needIntercept = false;

    public BridgeWebController(BridgeWebFragment bridgeFragment) {
        fragment = bridgeFragment;
    }

    /**
     * 传递到H5的事件
     */
    public void callH5(String action,JsonObject data) {
        if(fragment != null){
            fragment.callJsMethod(action,data);
        }
    }

    /**
     * 关闭当前页面
     */
    public void closeWindow() {
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 强制刷新页面
     */
    public void forceLoad() {
        if (fragment != null) {
            fragment.forceReload();
        }
    }

    /**
     * 获取当前Activity
     */
    public Activity getActivity() {
        // Null when there is no fragment, and also whenever the fragment's own getActivity returns
        // null.
        return fragment == null ? null : fragment.getActivity();
    }

    /**
     * H5页面返回上一页
     */
    public void goBack() {
        if (fragment != null) {
            fragment.goBack(BridgeConstant.BACK_FROM_H5);
        }
    }

    public boolean isNeedIntercept(){
        return needIntercept;
    }

    /**
     * 当前页面是否可见，无页面时返回 1
     */
    public int getVisibleState() {
        if(fragment != null){
            return fragment.getVisibility();
        }
        return BridgeConstant.IS_VISIBLE;
    }

    /**
     * 设置是否需要拦截返回上一个页面
     * @param needIntercept true 拦截返回
     */
    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    /**
     * 是否启用下拉刷新
     * @param enableRefresh true:启用下拉刷新 false:不启用下拉刷新
     */
    public void setEnableRefresh(boolean enableRefresh) {
        if(fragment != null){
            fragment.setRefreshEnabled(enableRefresh);
        }
    }

    /**
     * 修改刷新背景图色值，刷新小球颜色值
     * @param bgRefreshColor 刷新背景图色值
     * @param refreshBallColor 刷新小球色值
     */
    public void setRefreshColor(String bgRefreshColor,String refreshBallColor) {
        // Color.parseColor throws IllegalArgumentException on a malformed string, and this catch
        // swallows it. Because the two colors are applied in order, a valid background with an
        // invalid ball color keeps the background change while dropping the ball color.
        try {
            if(fragment != null){
                if (!TextUtils.isEmpty(bgRefreshColor)) {
                    fragment.setRefreshBackgroundColor(Color.parseColor(bgRefreshColor));
                }
                if (!TextUtils.isEmpty(refreshBallColor)) {
                    fragment.setRefreshHeaderColor(Color.parseColor(refreshBallColor));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
