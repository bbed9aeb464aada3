/*
 * Loads an image URL into an ImageView with Glide and skips blank URLs altogether. The two longer
 * overloads add placeholder and error drawables and apply an ImageTransform.
 */
package com.dalvotix.commonsdk.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvotix.commonsdk.utils.StringUtils;

public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String imgUrl) {
        // Null, empty or whitespace-only URLs start no request, so the view keeps whatever it
        // already shows.
        if (StringUtils.isBlank(imgUrl)) {
            return;
        }
        Glide.with(context).load(imgUrl).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String imgUrl, int placeholderId) {
        if (StringUtils.isBlank(imgUrl)) {
            return;
        }
        // One resource serves as both the loading placeholder and the failure image.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new ImageTransform());
        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * The error id comes before the placeholder id, in the opposite order to the RequestOptions
     * chain below.
     */
    public static void loadImage(Context context, ImageView imageView, String imgUrl, int errorImgId, int placeholderId) {
        if (StringUtils.isBlank(imgUrl)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .error(errorImgId)
                .transform(new ImageTransform());
        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

}
