/*
 * Holds a music category's id and name, both given to the constructor.
 */
package com.zennelio.motionanimation.bean;

/**
 * 音乐分类实体类
 * 
 */
public class MusicType {

	public String id; // 类型id
	public String name; // 类型名称
	public MusicType(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	
	
	
}
