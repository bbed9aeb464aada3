/*
 * Glide transformation that centre-crops to the requested size, reusing bitmaps from Glide's pool;
 * equals, hashCode and the disk key together tell Glide that all instances give the same result.
 */
package com.dalvotix.commonsdk.utils.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales the image to fill the target and crops what overflows, keeping the centre.
 */
public class ImageTransform extends BitmapTransformation {

    private static final String ID = "com.dalvotix.commonsdk.utils.image.ImageTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // The transform has no settings, so any two instances are equal; Glide uses this equality
        // when matching results it has cached in memory.
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The fixed ID goes into the disk cache key, so changing it makes crops cached earlier
        // unreachable; hashCode is built from the same ID.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
