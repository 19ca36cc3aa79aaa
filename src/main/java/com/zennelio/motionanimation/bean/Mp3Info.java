package com.zennelio.motionanimation.bean;

/**
 * 音乐实体类: a local track (title, path, pinyin) or a track of the server's catalogue (title,
 * type, id, size, remote path, and its download state).
 */
public class Mp3Info {

	/** Download percentage of a catalogue track. */
	public int progress;
	/** 1 = not downloaded, 2 = downloaded, 3 = downloading, 4 = download stopped. */
	public int statusDown;

	private String title;
	private String url;
	private String py;
	private int type;
	private int id;
	private String size;

	public Mp3Info() {
	}

	public Mp3Info(String title, String url, String py) {
		this.title = title;
		this.url = url;
		this.py = py;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPy() {
		return py;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
