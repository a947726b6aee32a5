/*
 * Groups image items under a bucket name; count is stored separately, not derived from imageList.
 */
package com.ly.pandalist.bean;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
    public boolean selected = false;
 }
