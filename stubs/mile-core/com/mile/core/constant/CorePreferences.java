// Stand-in for com.mile.core.constant.CorePreferences (the com.mile.core Android library): the
// app's temporary folder on external storage.
package com.mile.core.constant;

import android.os.Environment;

import java.io.File;

public class CorePreferences {

	public static String getAppTmpSDPath() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null) {
			root = new File(System.getProperty("java.io.tmpdir"));
		}
		File dir = new File(root, "mile/tmp");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
