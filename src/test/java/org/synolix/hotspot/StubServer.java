package org.synolix.hotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.synolix.hotspot.ui.TipsAdapter;

import stubs.HotspotServer;

/** Runs the stub server for the tests, posts to it as another user of the app would, and waits for what it stores. */
final class StubServer {
	private static final String URL = "http://hotspot-server.example/wifit/";

	static int newHotspot() throws Exception {
		return post("users/sample", new JSONObject().put("network", "test-net"));
	}

	static void tip(int hotspot, String password, String comment) throws Exception {
		post("tips/", new JSONObject().put("id_wifit", hotspot).put("passwd", password).put("comment", comment));
	}

	private static int post(String path, JSONObject json) throws Exception {
		HotspotServer.start(80);
		HttpURLConnection con = (HttpURLConnection) new URL(URL + path).openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("id");
	}

	/** The first item of the store whose key holds the value, once the app has posted it; null if none comes in time. */
	static Map<String, Object> await(List<Map<String, Object>> store, String key, Object value, long millis)
			throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Map<String, Object> item : new ArrayList<>(store)) {
				if (value.equals(item.get(key))) {
					return item;
				}
			}
		}
		return null;
	}

	/** Waits, up to 10 s, for the tips list's load that replaces the adapter shown before. */
	static void awaitLoad(TestActivity activity, TipsAdapter before) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; activity.ta == before && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The menu that the activity's action bar shows. */
	static Menu actionBarMenu(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
