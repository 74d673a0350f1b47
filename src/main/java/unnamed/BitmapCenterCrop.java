/*
 * Glide bitmap transformation that center-crops the input to the requested output size through
 * TransformationUtils. Every instance is equal to every other, all share one constant hash, and
 * each writes the same fixed ID bytes into the disk cache key, so Glide treats all instances as
 * one transformation when it caches results.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class BitmapCenterCrop extends BitmapTransformation {
    public static final byte[] ID_BYTES = ("com.bumptech.glide.load.resource.bitmap.CenterCrop").getBytes(Key.CHARSET);

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapCenterCrop;
    }

    @Override
    public int hashCode() {
        return -599754482;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
