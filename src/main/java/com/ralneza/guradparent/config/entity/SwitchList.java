/*
 * Holds the configuration's feature flags, a single boolean named location.
 */
package com.ralneza.guradparent.config.entity;

import com.ralneza.library.annotation.Model;

@Model
public class SwitchList {
    public boolean location;
}
