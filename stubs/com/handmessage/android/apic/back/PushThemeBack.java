// Stand-in for the offers service's model com.handmessage.android.apic.back.PushThemeBack: the theme a push names.
package com.handmessage.android.apic.back;

public class PushThemeBack {
	private long id;
	private String posterImage;
	private String title;

	public long getId() {
		return id;
	}

	public String getPosterImage() {
		return posterImage;
	}

	public String getTitle() {
		return title;
	}
}
