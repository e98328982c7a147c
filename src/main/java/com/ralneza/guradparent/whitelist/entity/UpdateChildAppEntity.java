/*
 * Holds a single retransmission flag; toString prints it as
 * UpdateChildAppEntity{retransmission=true} or false.
 */
package com.ralneza.guradparent.whitelist.entity;

import com.ralneza.library.annotation.Keep;

@Keep
public class UpdateChildAppEntity {

    /**
     * True 表示 需要重新下发
     */
    public boolean retransmission;

    @Override
    public String toString() {
        return "UpdateChildAppEntity{" +
                "retransmission=" + retransmission +
                '}';
    }
}
