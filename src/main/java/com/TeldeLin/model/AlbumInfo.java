/*
 * Holds a bucket name, its pictures and a selected flag.
 */
package com.TeldeLin.model;

import java.util.ArrayList;
import java.util.List;

/** A gallery bucket (folder) with its pictures. */
public class AlbumInfo {

	private String name;
	/**
	 * Created with the object and handed out itself by getImages. Callers fill the album by adding
	 * to that list, since there is no setter.
	 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ImageItem> getImages() {
		return images;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
