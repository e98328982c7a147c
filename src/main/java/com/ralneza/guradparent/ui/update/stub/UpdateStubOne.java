/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralneza.guradparent.ui.update.stub;

public class UpdateStubOne {
}
