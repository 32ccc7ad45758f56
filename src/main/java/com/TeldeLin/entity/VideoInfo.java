/*
 * Plain holder with a getter and setter for every field. Nothing here keeps the fields consistent:
 * state, progress, uploaded and onlineUrl are each set separately by callers.
 */
package com.TeldeLin.entity;

/**
 * A recorded video on the device: its file and cover, length in seconds, creation time (seconds
 * since the epoch), and upload state, progress and online URL.
 */
public class VideoInfo {

	private String name;
	private String path;
	private String onlineUrl;
	private String coverPath;
	private int duration;
	private int time;
	private int size;
	/**
	 * date is a separate string and is not derived from time; setting one does not change the
	 * other.
	 */
	private String date;
	/**
	 * A double with no range enforced here; any value the caller sets is kept as is.
	 */
	private double progress;
	private int state;
	private boolean uploaded;
	/**
	 * A flag apart from the upload fields. It starts false and changes only through setChecked.
	 */
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getOnlineUrl() {
		return onlineUrl;
	}

	public void setOnlineUrl(String onlineUrl) {
		this.onlineUrl = onlineUrl;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
