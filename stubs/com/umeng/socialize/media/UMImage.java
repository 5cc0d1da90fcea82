/* Stand-in for com.umeng.socialize.media.UMImage (Umeng share, not served by any registry here): a picture to share. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public final int resource;

    public UMImage(Context context, int resource) {
        this.resource = resource;
    }
}
