/*
 * Holds three user-center string constants as compile-time values that other classes read
 * directly.
 */
package com.ralneza.guradparent.util;

/**
 * App-wide constants. The user-center secrets are kept hidden in this source.
 */
public class AppConstants {

    public static final String USER_CENTER_SECRET_A = "";
    public static final String USER_CENTER_SECRET_B = "";
    public static final String USER_CENTER_SECRET_C = "";
}
