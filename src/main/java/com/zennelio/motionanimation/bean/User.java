/*
 * Holds a user's profile and login details. Every string field starts as an empty string rather
 * than null, so callers can compare or show them without null checks. toString lists every field
 * except the password.
 */
package com.zennelio.motionanimation.bean;

/**
 * 用户实体类. userId is "" while nobody is logged in.
 */
public class User {

	private String username = "";// 登录名(邮箱或第三方平台id)
	private String nickName = "";// 昵称
	private String imgePath = "";// 头像
	private int sex;
	private int age;
	private String userId = "";// 服务器上的用户id
	private String introduce = "";// 简介
	private String password = "";// 密码

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImgePath() {
		return imgePath;
	}

	public void setImgePath(String imgePath) {
		this.imgePath = imgePath;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// The password is left out of this text, so printing or logging a User does not show it.
		return "User [username=" + username + ", nickName=" + nickName
				+ ", imgePath=" + imgePath + ", sex=" + sex + ", age=" + age
				+ ", userId=" + userId + ", introduce=" + introduce + "]";
	}
}
