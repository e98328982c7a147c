/*
 * Callbacks a bind step uses to move its host backward or forward.
 */
package com.ralneza.guradparent.bindchild;

public interface IBindListener {
    void onPreStep();
    void onNextStep();
}
