/*
 * Container whose applications field carries a list of AppInfoEntity records.
 */
package com.ralneza.guradparent.whitelist.entity;

import com.ralneza.library.annotation.Keep;

import java.util.List;

@Keep
public class ChildAppEntity {
    /**
     * 接口交互用的
     */
    public List<AppInfoEntity> applications;

}
