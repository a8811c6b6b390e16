/*
 * Serializable holder for one image: its id, a thumbnail path, a full image path and whether it is
 * selected.
 */
package net.calririo.teacher.image.util;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
