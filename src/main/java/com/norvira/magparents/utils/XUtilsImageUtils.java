package com.norvira.magparents.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Loads pictures from URLs with the xUtils image loader.
 */
public class XUtilsImageUtils {

    /**
     * Shows url in imageView; defaultRes is shown while loading and when the URL is empty or fails.
     * round crops the picture to a circle.
     */
    public static void displayImage(ImageView imageView, String url, int defaultRes, boolean round) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(round)
                .build();
        x.image().bind(imageView, url, options);
    }
}
