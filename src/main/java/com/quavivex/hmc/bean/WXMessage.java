/*
 * Plain data holder for one message-center entry, with getters and setters and no logic.
 */
package com.quavivex.hmc.bean;

/**
 * 消息中心的一条消息；status 为 0 表示未读。
 */
public class WXMessage {

	private String id;
	private String title;
	private String time;
	private String content;
	private String name;
	/**
	 * Only a setter exists; nothing in this class reads the value back.
	 */
	private String recipienName;
	private String url;
	/**
	 * An unset int is 0, so a new message counts as unread until setStatus gives another value.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRecipienName(String recipienName) {
		this.recipienName = recipienName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
