// Stand-in for the com.mile.core library's R: its row image id, the same value as the app's
// R.id.image, so the app's layouts carry it as @+id/image.
package com.mile.core;

public final class R {
	public static final class id {
		public static final int image = 2131034208;
	}
}
