package com.TeldeLin.model;

/** A picture on the device: its file and, if the gallery has one, its thumbnail file. */
public class ImageItem {

	private String path;
	private String thumbUrl;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
