// Stand-in for com.mile.core.image.ImageUtil (the com.mile.core Android library): shows images
// through Universal Image Loader, with the default resource while loading, for an empty uri and
// on failure.
package com.mile.core.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageUtil {
	private static ImageUtil instance;
	private final Context context;
	private int defaultImageResource;

	private ImageUtil(Context context) {
		this.context = context;
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new ImageUtil(app != null ? app : context);
		}
		return instance;
	}

	public void setDefaultImageResource(int resId) {
		defaultImageResource = resId;
	}

	public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageResource)
				.showImageForEmptyUri(defaultImageResource)
				.showImageOnFail(defaultImageResource)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		loader.displayImage(uri, imageView, options, listener);
	}
}
