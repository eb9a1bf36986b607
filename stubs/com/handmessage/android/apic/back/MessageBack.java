// Stand-in for the offers service's model com.handmessage.android.apic.back.MessageBack: a message (createTime in milliseconds).
package com.handmessage.android.apic.back;

public class MessageBack {
	private int id;
	private String title;
	private String content;
	private String senderName;
	private String senderImage;
	private long createTime;
	private int readStatus;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderImage() {
		return senderImage;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getReadStatus() {
		return readStatus;
	}
}
