/*
 * Serializable bean describing one user work: names, folder, video paths, counts and a view used
 * as its background. Setting the remote video path also derives the local one, so
 * getLocalVideoPath returns null until setRemotevideopath has been called. The contain field is a
 * view, and views do not implement Serializable, so serialization succeeds only while contain is
 * null. Fields with a "" default return an empty string rather than null before being set.
 */
package com.zennelio.motionanimation.bean;

import android.widget.RelativeLayout;

import com.zennelio.base.util.DxConstant;

import java.io.Serializable;

public class UserProductInfo extends Product implements Serializable {
	private String userid;// 用户id
	private String worksname;// 作品名称
	private String filename;// 作品存储文件夹名称
	private int version;
	private String localVedioPath;// 视频路径
	/**
	 * remotevideopath, workid, isrc and nick_pic start as "", while userid, worksname, filename
	 * and the local path start as null.
	 */
	private String remotevideopath = "";// 服务器视频路径
	private RelativeLayout contain;// 作品背景
	private int zanCount;// 赞
	private int shareCount;// 分享总数
	private int browseCount;//浏览总数
	private int CommentCount;// 评论总数
	private int con;
	private String workid = "";
	private int row;
	private String isrc = "";
	private String nick_pic = "";
	private int flag = 0;

	public UserProductInfo() {
		super();
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getWorksname() {
		return worksname;
	}

	public void setWorksname(String worksname) {
		this.worksname = worksname;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * There is no setter, so the only way to fill this value is setRemotevideopath.
	 */
	public String getLocalVideoPath() {
		return localVedioPath;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getRemotevideopath() {
		return remotevideopath;
	}

	public void setRemotevideopath(String remotevideopath) {
		this.remotevideopath = remotevideopath;
		// No separator is inserted after "vedio", so a remote path "/a.mp4" gives APPROOTPATH
		// followed by "vedio/a.mp4", while "a.mp4" gives "vedioa.mp4".
		localVedioPath=DxConstant.APPROOTPATH + "vedio" + remotevideopath;
	}

	public RelativeLayout getContain() {
		return contain;
	}

	public void setContain(RelativeLayout contain) {
		this.contain = contain;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getCon() {
		return con;
	}

	public void setCon(int con) {
		this.con = con;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getNick_pic() {
		return nick_pic;
	}

	public void setNick_pic(String nick_pic) {
		this.nick_pic = nick_pic;
	}

	/**
	 * The lowercase accessors read and write workid; the setter's albid parameter is stored there.
	 */
	public String getworkid() {
		return workid;
	}

	public void setworkid(String albid) {
		this.workid = albid;
	}

	public String getIsrc() {
		return isrc;
	}

	public void setIsrc(String isrc) {
		this.isrc = isrc;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}

}
