/*
 * Compile-time constants for this library build: release type, DEBUG false.
 */
package com.ralneza.library;

public final class LibraryBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.ralneza.library";
  public static final String BUILD_TYPE = "release";
}
