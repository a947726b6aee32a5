/*
 * Plain serializable holder for one picture; isSelected starts false and is the flag
 * ImageGridAdapter reads to decide whether a cell shows its tick mark.
 */
package com.ly.pandalist.bean;

import java.io.Serializable;

/**
 * A photo of the device (or one taken or downloaded for a form). Album photos carry imageId and
 * thumbnailPath; every photo carries sourcePath, the file that is shown and uploaded.
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
