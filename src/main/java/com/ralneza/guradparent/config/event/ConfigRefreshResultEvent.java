package com.ralneza.guradparent.config.event;

/**
 * Declares no fields or methods.
 */
public class ConfigRefreshResultEvent {
}
