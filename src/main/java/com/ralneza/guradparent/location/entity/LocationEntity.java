/*
 * Location payload of the child location response: coordinates plus an update timestamp.
 */
package com.ralneza.guradparent.location.entity;

import com.ralneza.library.annotation.KeepEntity;

@KeepEntity
public class LocationEntity {
    public double latitude;
    public double longitude;
    public long updateTime;
}
