// Stand-in for the offers service's model com.handmessage.android.apic.back.FavoriteAddBack: the answer to adding a favourite.
package com.handmessage.android.apic.back;

public class FavoriteAddBack {
	private int status;
	private String residueTip;
	private int validStatus;
	private double diffPrice;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getResidueTip() {
		return residueTip;
	}

	public int getValidStatus() {
		return validStatus;
	}

	public double getDiffPrice() {
		return diffPrice;
	}

	public String getMessage() {
		return message;
	}
}
