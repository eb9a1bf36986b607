// Stand-in for the offers service's model com.handmessage.android.apic.back.focuson.FocusOnManageBack: a brand, store or category with its follow state (1 followed).
package com.handmessage.android.apic.back.focuson;

public class FocusOnManageBack extends FocusOnBaseBack {
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
