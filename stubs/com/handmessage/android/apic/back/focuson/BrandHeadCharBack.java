// Stand-in for the offers service's model com.handmessage.android.apic.back.focuson.BrandHeadCharBack: a brand initial with its count.
package com.handmessage.android.apic.back.focuson;

public class BrandHeadCharBack {
	private String headChar;
	private int count;

	public String getHeadChar() {
		return headChar;
	}

	public int getCount() {
		return count;
	}
}
