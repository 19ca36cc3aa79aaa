package com.zennelio.motionanimation.bean;

/**
 * 本地作品: one row of the project table and its folder under DxConstant.APPROOTPATH.
 */
public class LocalProduct extends Product {

	public long id = -1;// 数据库id
	public String title;// 作品名称
	public String date;// 创建时间
	public String productFolderName;// 作品文件夹名称
	public int upLoad;// 上传状态 DxConstant.UPLOAD_NO / UPLOAD_YES
	public int speed;// 每帧毫秒数
	public int picNum;// 帧数
	public boolean hasHeCheng;// 已合成mp4

	private boolean productFinished;
	private String path;// 封面 img/0.jpg
	private String director;
	private String actor;
	private String introduce;

	public String getProductFolderName() {
		return productFolderName;
	}

	public void setProductFolderName(String productFolderName) {
		this.productFolderName = productFolderName;
	}

	public void setProductFinished(boolean productFinished) {
		this.productFinished = productFinished;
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

	public String getData() {
		return date;
	}

	public void setData(String date) {
		this.date = date;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
