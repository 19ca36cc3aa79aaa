package com.zennelio.motionanimation.bean;

/**
 * 曲集实体类
 * 
 */
public class Album {

	/**
	 * All three fields are strings, including the track count.
	 */
	public String mName; // 名称
	public String mCoverUrl; // 封面
	public String mNum; // 曲目数量

}
