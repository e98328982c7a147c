/*
 * Gives native library loading one static entry point over System.loadLibrary.
 */
package com.ralneza.library.util;

public class SoLoader {

    /**
     * Loads lib{name}.so from the library path; throws UnsatisfiedLinkError when it is not there.
     */
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
