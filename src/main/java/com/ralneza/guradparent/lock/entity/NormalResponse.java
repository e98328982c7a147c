/*
 * Empty body type for lock calls whose success carries no data.
 */
package com.ralneza.guradparent.lock.entity;

import com.ralneza.library.annotation.KeepEntity;

@KeepEntity
public class NormalResponse {
}
