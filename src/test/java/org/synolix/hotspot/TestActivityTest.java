package org.synolix.hotspot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	private static ActivityController<TestActivity> open(int hotspot) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.synolix.hotspot");
		assertEquals(TestActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(TestActivity.class, launch.putExtra("send_id", hotspot)).setup();
	}

	private static void assertRows(TestActivity activity, String... passwordsAndComments) {
		ListView list = (ListView) activity.findViewById(R.id.listview1);
		assertEquals(passwordsAndComments.length / 2, list.getAdapter().getCount());
		for (int i = 0; i < passwordsAndComments.length; i += 2) {
			View row = list.getAdapter().getView(i / 2, null, list);
			assertEquals(passwordsAndComments[i], ((TextView) row.findViewById(R.id.pass1)).getText().toString());
			assertEquals(passwordsAndComments[i + 1], ((TextView) row.findViewById(R.id.comm1)).getText().toString());
		}
	}

	@Test
	public void launcherShowsTheHotspotsTipsOnceNewestFirstAfterEveryReturn() throws Exception {
		int hotspot = StubServer.newHotspot();
		StubServer.tip(hotspot, "first-pass", "by the door");
		StubServer.tip(hotspot, "second-pass", "ask at the bar");

		ActivityController<TestActivity> controller = open(hotspot);
		assertRows(controller.get(), "second-pass", "ask at the bar", "first-pass", "by the door");
		Menu menu = StubServer.actionBarMenu(controller.get());
		assertEquals("Add tip", menu.findItem(R.id.menu_tips_add_tip).getTitle().toString());
		assertEquals("Load", menu.findItem(R.id.menu_load).getTitle().toString());

		controller.pause().resume();
		controller.pause().resume();
		assertRows(controller.get(), "second-pass", "ask at the bar", "first-pass", "by the door");
	}

	@Test
	public void loadShowsATipPostedAfterTheScreenOpenedOnce() throws Exception {
		int hotspot = StubServer.newHotspot();
		StubServer.tip(hotspot, "old-pass", "old");
		TestActivity activity = open(hotspot).get();
		StubServer.tip(hotspot, "new-pass", "new");

		StubServer.actionBarMenu(activity).performIdentifierAction(R.id.menu_load, 0);
		assertRows(activity, "new-pass", "new", "old-pass", "old");
	}
}
