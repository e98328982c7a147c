// Stand-in for the share SDK (com.umeng.socialize, not served by any registry): shares go to
// Android's own share intent. UMImage: a share's thumbnail, by address, with how it is to be
// compressed; the text share carries no image.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public CompressStyle compressStyle = CompressStyle.QUALITY;

    /**
     * Ignores both arguments; Umeng's UMImage loads its image from them.
     */
    public UMImage(Context context, String url) {
    }
}
