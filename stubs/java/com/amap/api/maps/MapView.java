// Stand-in for the map SDK (com.amap.api, not served by any registry); the map is a renderer
// and is not rebuilt. MapView: a plain view holding its AMap; the map counts as loaded once the
// view is created and attached to a window.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();
    private boolean created;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (isAttachedToWindow()) {
            post(map::onLoaded);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (created) {
            post(map::onLoaded);
        }
    }

    /**
     * These do nothing and onDestroy only clears created, where the SDK's view pauses, resumes,
     * saves and frees its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        created = false;
    }
}
