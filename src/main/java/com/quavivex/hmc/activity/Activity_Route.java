/*
 * Fills three labels once in onCreate: the destination from the intent, the start from the
 * application's stored LocationInfo, and the straight-line distance between them. Without a stored
 * latitude it shows the fallback texts and returns before any parsing.
 */
package com.quavivex.hmc.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivex.hmc.bean.LocationInfo;

/**
 * 路线：从当前位置到目的地（tolatitude, tolongitude）的两点与直线距离。
 */
public class Activity_Route extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		// Absent extras default to 0, so a missing destination shows as 0.0,0.0.
		double toLat = getIntent().getDoubleExtra("tolatitude", 0);
		double toLng = getIntent().getDoubleExtra("tolongitude", 0);
		TextView tv_from = (TextView) findViewById(R.id.tv_from);
		TextView tv_to = (TextView) findViewById(R.id.tv_to);
		TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
		findViewById(R.id.bback_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_to.setText("终点：" + toLat + "," + toLng);
		LocationInfo info = HmcApplication.getInstance().getLocationInfo();
		if (info == null || info.getLat() == null || "".equals(info.getLat())) {
			tv_from.setText("起点：未能获取当前位置");
			tv_distance.setText("无法计算距离");
			return;
		}
		double lat = Double.parseDouble(info.getLat());
		double lng = Double.parseDouble(info.getLng());
		tv_from.setText("起点：" + (info.getDesc() == null ? "" : info.getDesc() + " ") + lat + "," + lng);
		float[] results = new float[1];
		// distanceBetween writes the distance in metres into results[0].
		Location.distanceBetween(lat, lng, toLat, toLng, results);
		// Example: 437.6 m shows as 438米; 2345 m shows as 2.3公里.
		if (results[0] < 1000) {
			tv_distance.setText("距离：" + Math.round(results[0]) + "米");
		} else {
			tv_distance.setText("距离：" + String.format("%.1f", results[0] / 1000) + "公里");
		}
	}
}
