// Stand-in for afinal's net.tsz.afinal.FinalBitmap (the afinal Android library). The adapters
// only create and keep one (as afinal does, one per process); images are shown through
// com.mile.core.image.ImageUtil.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {
	private static FinalBitmap instance;

	private FinalBitmap() {
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}
}
