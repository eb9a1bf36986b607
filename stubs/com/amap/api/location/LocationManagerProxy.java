// Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location): hands the
// requests on to Android's own LocationManager, so the host's location (in Robolectric, the shadow
// LocationManager's) reaches the app as AMapLocation fixes.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private LocationManager manager;
	private Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * AMap's "gps" is GPS_PROVIDER; any other name ("lbs", AMap's network location) is
	 * NETWORK_PROVIDER. A last known fix, if there is one, is delivered at once (posted to the
	 * calling thread) unless the listener has been removed by then.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String p = LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		LocationListener l = location -> listener.onLocationChanged(new AMapLocation(location));
		listeners.put(listener, l);
		manager.requestLocationUpdates(p, minTime, minDistance, l);
		final Location last = manager.getLastKnownLocation(p);
		if (last != null) {
			new Handler(Looper.myLooper()).post(() -> {
				if (listeners.get(listener) == l) {
					listener.onLocationChanged(new AMapLocation(last));
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null) {
			manager.removeUpdates(l);
		}
	}

	public void destory() {
		for (LocationListener l : listeners.values()) {
			manager.removeUpdates(l);
		}
		listeners.clear();
	}
}
