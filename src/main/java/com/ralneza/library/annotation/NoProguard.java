package com.ralneza.library.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a declaration that a shrinker must keep under its own name.
 */
@Retention(RetentionPolicy.CLASS)
public @interface NoProguard {
}
