/*
 * Holds the apps a child used. Each record carries an icon address or a local drawable id, a name
 * and a usage time, which sortApps orders by.
 */
package com.ralneza.guradparent.home.record.entity;

import com.ralneza.library.annotation.Keep;

@Keep
public class AppUseEntity {

    /**
     * 孩子使用应用列表
     */
    public AppUseRecord[] apps;

    @Keep
    public static class AppUseRecord {

        /**
         *应用图标地址
         */
        public String iconUrl;

        /**
         * 应用图标ID
         */
        public int iconId;

        /**
         * 应用名称
         */
        public String appName;

        /**
         * 使用时间
         */
        public int serviceTime;
    }

}
