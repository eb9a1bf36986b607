package com.quavivex.hmc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import server.OffersServer;

/**
 * The host's part for the tests: the offers server stand-in on this machine with the tests' own data file,
 * the device's location, and starting the activity that an Intent names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	protected static final double LON = 116.40, LAT = 39.90;
	protected HttpServer server;

	@Before
	public void startHost() throws Exception {
		server = OffersServer.start(dataFile(), 18080);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-1");
		setLocation(LON, LAT);
		// The app ignores a click within 500 ms of the last one (CommonUtils, real time), the last test's too.
		Thread.sleep(500);
	}

	/** Puts a server in the host's place that answers every call with status 200 and this body; an empty one is none at all. */
	protected void answerAll(String body) throws IOException {
		server.stop(0);
		server = HttpServer.create(new InetSocketAddress(18080), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, body.isEmpty() ? -1 : body.length());
			x.getResponseBody().write(body.getBytes());
			x.close();
		});
		server.start();
	}

	/** Puts the stand-in back in the host's place, serving a copy of this data file as edited. */
	protected void serveEdited(String file, UnaryOperator<String> edit) throws IOException {
		server.stop(0);
		Path copy = Files.createTempFile("data", ".json");
		server = OffersServer.start(Files.writeString(copy, edit.apply(Files.readString(Path.of(file)))).toString(), 18080);
	}

	protected String dataFile() {
		return "src/test/resources/test-data.json";
	}

	@After
	public void stopHost() {
		// Answers still on their way reach the main looper: let them land in this test, not in the next one.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("api ")));
		server.stop(0);
	}

	/** Sets the device's location, as the host would. */
	protected static void setLocation(double lon, double lat) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(provider);
			l.setLongitude(lon);
			l.setLatitude(lat);
			Bundle extras = new Bundle();
			extras.putString("desc", "测试路1号");
			l.setExtras(extras);
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
	}

	/** Runs the main thread, and the clock, until the condition holds: answers come from worker threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets pending work settle for a while of host time. */
	protected static void settle() {
		long end = System.nanoTime() + 1_500_000_000L;
		waitFor(() -> System.nanoTime() > end);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the activity that the given one asked for last, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** The texts of the shown TextViews under a view. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
