/*
 * Brackets one update check: onCheckStart before the request, onCheckFinish after it.
 */
package com.ralneza.guradparent.ui.update;

/**
 * 检查更新的过程回调，均在主线程
 */
public interface UpdateListener {
    void onCheckStart();

    /**
     * Called once per check, whatever its result; the latest version is then in the preferences.
     */
    void onCheckFinish();
}
