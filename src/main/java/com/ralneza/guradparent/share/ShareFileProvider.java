/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.ralneza.guradparent.share;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
