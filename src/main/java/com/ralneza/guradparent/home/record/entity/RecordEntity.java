/*
 * Carries one series of usage counts, one histogram bar per element.
 */
package com.ralneza.guradparent.home.record.entity;

import com.ralneza.library.annotation.Keep;

@Keep
public class RecordEntity {

    /**
     * 使用情况统计，长度由调用时决定，统计单位由调用时决定
     */
    public int[] usageCase;
}
