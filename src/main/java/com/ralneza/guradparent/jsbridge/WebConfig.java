/*
 * Carries the web container's settings between components as a Parcelable. The parcel constructor
 * and writeToParcel must read and write the same fields in the same order. Booleans travel as
 * single bytes. The static helpers let callers read two flags from a config that may be null.
 */
package com.ralneza.guradparent.jsbridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页容器的配置：由原生传入，或由H5的config字段（JSON）解析
 */
public class WebConfig implements Parcelable {

    public String title;
    public boolean showTitleBar;
    public boolean autoTitle;
    public boolean immersiveStatusBar;
    public boolean statusBarFontDark;
    public String statusBarColor;
    public boolean forbidSysLongClick;
    /** 页面请求头，JSON对象 */
    public String header;

    public WebConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one method must be added
     * at the same position in the other, or every later value is read from the wrong slot.
     */
    protected WebConfig(Parcel in) {
        title = in.readString();
        // Any nonzero byte counts as true; writeToParcel only ever writes 0 or 1.
        showTitleBar = in.readByte() != 0;
        autoTitle = in.readByte() != 0;
        immersiveStatusBar = in.readByte() != 0;
        statusBarFontDark = in.readByte() != 0;
        statusBarColor = in.readString();
        forbidSysLongClick = in.readByte() != 0;
        header = in.readString();
    }

    /**
     * A null config reads as false, so callers without a config get a non-immersive status bar.
     */
    public static boolean isImmersiveStatusBar(WebConfig config) {
        return config != null && config.immersiveStatusBar;
    }

    public static boolean isStatusBarFontDark(WebConfig config) {
        return config != null && config.statusBarFontDark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (showTitleBar ? 1 : 0));
        dest.writeByte((byte) (autoTitle ? 1 : 0));
        dest.writeByte((byte) (immersiveStatusBar ? 1 : 0));
        dest.writeByte((byte) (statusBarFontDark ? 1 : 0));
        dest.writeString(statusBarColor);
        dest.writeByte((byte) (forbidSysLongClick ? 1 : 0));
        dest.writeString(header);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays when the parcel is
     * read back.
     */
    public static final Creator<WebConfig> CREATOR = new Creator<WebConfig>() {
        @Override
        public WebConfig createFromParcel(Parcel in) {
            return new WebConfig(in);
        }

        @Override
        public WebConfig[] newArray(int size) {
            return new WebConfig[size];
        }
    };

    /**
     * Holds only title, the first three flags and statusBarColor; the other fields do not appear
     * in log output.
     */
    @Override
    public String toString() {
        return "WebConfig{title=" + title + ", showTitleBar=" + showTitleBar + ", autoTitle=" + autoTitle
                + ", immersiveStatusBar=" + immersiveStatusBar + ", statusBarColor=" + statusBarColor + "}";
    }
}
