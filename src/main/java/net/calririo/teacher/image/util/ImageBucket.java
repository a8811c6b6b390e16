/*
 * Plain holder for one named group of images: a count, a name and the list of its items.
 */
package net.calririo.teacher.image.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = null;
}
