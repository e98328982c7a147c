package com.ralneza.guradparent.config.legacy;

/**
 * Declares no fields or methods.
 */
public class LegacyConfigStub {
}
