// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location): a device
// service that is not rebuilt here; LocationManagerProxy feeds it from Android's LocationManager.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
