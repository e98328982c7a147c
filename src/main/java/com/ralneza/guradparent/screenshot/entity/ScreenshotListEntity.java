/*
 * Data holder pairing a screenshot count with a list of screenshot records; nothing here ties the
 * count to the list size.
 */
package com.ralneza.guradparent.screenshot.entity;

import com.ralneza.library.annotation.Keep;

import java.util.List;

@Keep
public class ScreenshotListEntity {

    public int screenShootNum;
    public List<ScreenshotEntity> list;
}
