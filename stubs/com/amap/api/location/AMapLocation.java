// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): an Android Location
// whose extras carry the address text under "desc".
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	/**
	 * Copies the fix; "desc" is the fix's own extras' "desc" if set, else its coordinates as text.
	 */
	public AMapLocation(Location location) {
		super(location);
		Bundle extras = location.getExtras() == null ? new Bundle() : new Bundle(location.getExtras());
		if (extras.getString("desc") == null) {
			extras.putString("desc", location.getLatitude() + "," + location.getLongitude());
		}
		setExtras(extras);
	}
}
