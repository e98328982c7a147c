/*
 * Plain data holder for one screenshot record, with public fields and a toString for logging that
 * prints every field except id.
 */
package com.ralneza.guradparent.screenshot.entity;

import com.ralneza.library.annotation.Keep;

@Keep
public class ScreenshotEntity {

    public String createDate;
    public long createTime;
    public String picPath;
    public long id;
    /**
     * Starts at -1, and isDemo starts at false, so records built without setting them keep these
     * values.
     */
    public int picResId = -1;
    public boolean isDemo = false;

    @Override
    public String toString() {
        return "ScreenshotEntity{" +
                "createDate='" + createDate + '\'' +
                ", createTime=" + createTime +
                ", picPath='" + picPath + '\'' +
                ", picResId=" + picResId +
                ", isDemo=" + isDemo +
                '}';
    }
}
