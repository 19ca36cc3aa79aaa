/*
 * Holds one comment as a list shows it: its text, the commenter's nickname and picture address,
 * and the time as a ready-made display string.
 */
package com.zennelio.motionanimation.bean;

/**
 * 评论实体类
 */
public class Comment {

	private String content;// 评论内容
	private String nickname;// 评论人昵称
	private String nickpic;// 评论人头像地址
	private String time;// 评论时间, already as shown ("3分钟前")

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickpic() {
		return nickpic;
	}

	public void setNickpic(String nickpic) {
		this.nickpic = nickpic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
