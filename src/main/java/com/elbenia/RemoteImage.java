package com.elbenia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elbenia.utils.FastBlur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads remote pictures into ImageViews through Universal Image Loader (set up by the
 * Application), cached in memory and on disk.
 */
public class RemoteImage {
    private static RemoteImage instance;
    private DisplayImageOptions mOptions;

    public RemoteImage(Context context) {
        initOptionTwo();
    }

    /**
     * The shared loader, with the placeholder of initOptionTwo().
     */
    public static synchronized RemoteImage getInstance() {
        if (instance == null) {
            instance = new RemoteImage(YunApplication.instance());
        }
        return instance;
    }

    /**
     * No placeholder.
     */
    public void initOptionOne() {
        initOptionTwo(0);
    }

    /**
     * The placeholder R.mipmap.d0.
     */
    public void initOptionTwo() {
        initOptionTwo(R.mipmap.d0);
    }

    /**
     * The given placeholder while loading, for an empty address and on failure.
     */
    public void initOptionTwo(int placeholder) {
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }

    /**
     * Shows the picture blurred, as a background.
     */
    public void displayBitmp(String url, final ImageView imageView, final Context context) {
        ImageLoader.getInstance().loadImage(url, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageDrawable(FastBlur.BlurImages(loadedImage, context));
            }
        });
    }
}
