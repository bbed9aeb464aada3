/*
 * Converts density-independent pixels to pixels using the system display density.
 */
package com.dalvotix.commonsdk.utils;

import android.content.res.Resources;

/**
 * 密度工具
 */
public final class DensityUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
