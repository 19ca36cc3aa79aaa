/*
 * Describes one locally made work. Public fields carry its stored row: title, creation date,
 * folder name, upload state, frame timing and count, and whether a video has been made. Private
 * fields behind accessors hold the cover path, descriptive details and the upload folder.
 */
package com.zennelio.motionanimation.bean;

/**
 * 本地作品: one row of the project table and its folder under DxConstant.APPROOTPATH.
 */
public class LocalProduct extends Product {

	/**
	 * Defaults to -1 rather than 0 until a value is set.
	 */
	public long id = -1;// 数据库id
	public String title;// 作品名称
	public String date;// 创建时间
	public String productFolderName;// 作品文件夹名称
	public int upLoad;// 上传状态 DxConstant.UPLOAD_NO / UPLOAD_YES
	/**
	 * Together with picNum this gives the clip length: 10 frames at 200 ms each play for 2000 ms.
	 */
	public int speed;// 每帧毫秒数
	public int picNum;// 帧数
	public boolean hasHeCheng;// 已合成mp4

	public boolean isProductFinished;// 已有封面
	private String path;// 封面 img/0.jpg
	private String director;
	private String actor;
	private String introduce;
	private int duration;// 秒
	private String uploadPath;// 上传用的作品文件夹

	public String getProductFolderName() {
		return productFolderName;
	}

	public void setProductFolderName(String productFolderName) {
		this.productFolderName = productFolderName;
	}

	/**
	 * Sets the public isProductFinished flag. There is no matching getter, so readers use the
	 * field directly.
	 */
	public void setProductFinished(boolean productFinished) {
		this.isProductFinished = productFinished;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * getData and setData read and write the creation date field, date.
	 */
	public String getData() {
		return date;
	}

	public void setData(String date) {
		this.date = date;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}
}
