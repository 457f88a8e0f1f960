/*
 * Holds one folder's image paths under its folder name. Groups compare equal by folder name alone,
 * which MediaScanTask relies on when it looks up existing groups with indexOf.
 */
package com.cydavo.app.photo.chooser;

import java.util.ArrayList;

public class ImageGroup {

	private String dirName = "";
	private ArrayList imagePaths = new ArrayList();

	/**
	 * 获取dirName
	 */
	public String getDirName() {
		return dirName;
	}

	/**
	 * 设置dirName
	 */
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	/**
	 * 获取firstImgPath
	 */
	public String getFirstImagePath() {
		// Empty string when the group has no images yet.
		return this.imagePaths.size() > 0 ? (String) this.imagePaths.get(0) : "";
	}

	/**
	 * 获取imageCount
	 */
	public int getImageCount() {
		return this.imagePaths.size();
	}
	

	/**
	 * @return the imagePaths
	 */
	public ArrayList getImagePaths() {
		// Returns the group's own list, so changes made by callers show up in the group.
		return imagePaths;
	}

	public void addImagePath(String path) {
		if (imagePaths == null)
			imagePaths = new ArrayList();
		this.imagePaths.add(path);
	}

	@Override
	public String toString() {
		return "ImageGroup [firstImgPath=" + getFirstImagePath() + ", dirName=" + this.dirName + ", imageCount=" + this.getImageCount() + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageGroup))
			return false;

		ImageGroup g = (ImageGroup) o;
		// Only dirName is compared, so two folders with the same name under different parents
		// count as one group.
		if (this.dirName.equals(g.dirName)) {
			return true;
		}
		return false;
	}
}
