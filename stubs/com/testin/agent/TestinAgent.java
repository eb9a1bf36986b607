// Stand-in for com.testin.agent.TestinAgent, a crash-report service: does nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void onResume(Context context) {
	}

	public static void onStop(Context context) {
	}
}
