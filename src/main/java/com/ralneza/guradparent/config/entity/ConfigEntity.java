/*
 * Holds the common configuration returned by the config endpoint: three string values and the
 * feature switches.
 */
package com.ralneza.guradparent.config.entity;

import com.ralneza.library.annotation.Model;

@Model
public class ConfigEntity {
    public String inviteUrl;
    public String vipRecharge;
    public String introduceUrl;
    public SwitchList switchList;
}
