package org.synolix.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	private static DialogActivity open(Intent intent) throws Exception {
		HotspotServer.start(80);
		return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
	}

	private static Map<String, Object> send(DialogActivity dialog, String password, String comment) throws Exception {
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		((EditText) dialog.findViewById(R.id.comment)).setText(comment);
		dialog.findViewById(R.id.button_send).performClick();
		assertTrue(dialog.isFinishing());
		return StubServer.await(HotspotServer.hotspots, "password", password, 10000);
	}

	@Test
	public void sendReportsTheHotspotWithItsChosenPlace() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
				.putExtra("nw_name", "CafeNet").putExtra("lat_send", 48.8566).putExtra("longt_send", 2.3522);
		DialogActivity dialog = open(intent);
		dialog.findViewById(R.id.coffee_button).performClick();

		Map<String, Object> hotspot = send(dialog, "report-pass", "table près du café");
		assertNotNull(hotspot);
		assertEquals("CafeNet", hotspot.get("network"));
		assertEquals("table près du café", hotspot.get("comment"));
		assertEquals(2L, hotspot.get("place"));
		Map<?, ?> coord = (Map<?, ?>) hotspot.get("coord");
		assertEquals(48.8566, coord.get("lat"));
		assertEquals(2.3522, coord.get("longt"));
	}

	@Test
	public void placeIconsSelectOneAtATimeAndToggle() throws Exception {
		DialogActivity dialog = open(new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class));
		View beer = dialog.findViewById(R.id.beer_button);
		View food = dialog.findViewById(R.id.food_button);
		View wifi = dialog.findViewById(R.id.wifi_button);

		beer.performClick();
		assertTrue(beer.isSelected());
		assertEquals(1, dialog.place);
		food.performClick();
		assertTrue(food.isSelected());
		assertFalse(beer.isSelected());
		assertEquals(3, dialog.place);
		food.performClick();
		assertFalse(food.isSelected());
		food.performClick();
		assertTrue(food.isSelected());
		wifi.performClick();
		assertTrue(wifi.isSelected());
		assertFalse(food.isSelected());
		assertEquals(4, dialog.place);
	}

	@Test
	public void withoutExtrasItSendsNoNetworkAtPositionZeroAndCancelSendsNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
		Map<String, Object> hotspot = send(open(intent), "bare-pass", "no position");
		assertNotNull(hotspot);
		assertNull(hotspot.get("network"));
		Map<?, ?> coord = (Map<?, ?>) hotspot.get("coord");
		assertEquals(0.0, ((Number) coord.get("lat")).doubleValue(), 0);
		assertEquals(0.0, ((Number) coord.get("longt")).doubleValue(), 0);
		assertEquals(0L, hotspot.get("place"));

		DialogActivity cancelled = open(intent);
		((EditText) cancelled.findViewById(R.id.password)).setText("cancelled-report");
		cancelled.findViewById(R.id.button_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertNull(StubServer.await(HotspotServer.hotspots, "password", "cancelled-report", 1000));
	}
}
