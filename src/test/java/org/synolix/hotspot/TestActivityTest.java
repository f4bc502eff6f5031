package org.synolix.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.synolix.hotspot.ui.TipsAdapter;

import stubs.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	private static ActivityController<TestActivity> open(int hotspot) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.synolix.hotspot");
		assertEquals(TestActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(TestActivity.class, launch.putExtra("send_id", hotspot)).setup();
	}

	/** Waits for the load that replaces the adapter shown before, then checks the rows it shows. */
	private static void assertRows(TestActivity activity, TipsAdapter before, String... passwordsAndComments)
			throws InterruptedException {
		StubServer.awaitLoad(activity, before);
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
		assertRows(controller.get(), null, "second-pass", "ask at the bar", "first-pass", "by the door");
		Menu menu = StubServer.actionBarMenu(controller.get());
		assertEquals("Add tip", menu.findItem(R.id.menu_tips_add_tip).getTitle().toString());
		assertEquals("Load", menu.findItem(R.id.menu_load).getTitle().toString());

		TipsAdapter shown = controller.get().ta;
		controller.pause().resume();
		assertRows(controller.get(), shown, "second-pass", "ask at the bar", "first-pass", "by the door");
	}

	@Test
	public void loadShowsATipPostedAfterTheScreenOpenedOnce() throws Exception {
		int hotspot = StubServer.newHotspot();
		StubServer.tip(hotspot, "old-pass", "old");
		TestActivity activity = open(hotspot).get();
		assertRows(activity, null, "old-pass", "old");
		StubServer.tip(hotspot, "new-pass", "new");

		TipsAdapter shown = activity.ta;
		StubServer.actionBarMenu(activity).performIdentifierAction(R.id.menu_load, 0);
		assertRows(activity, shown, "new-pass", "new", "old-pass", "old");
	}

	@Test
	public void screenOpensWhileTheServerIsSlowAndListsTheTipsWhenTheyCome() throws Exception {
		int hotspot = StubServer.newHotspot();
		StubServer.tip(hotspot, "slow-pass", "worth the wait");
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		Thread slowServer = new Thread(() -> {
			synchronized (HotspotServer.tips) {
				held.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		slowServer.start();
		held.await();

		TestActivity activity = open(hotspot).get();
		assertTrue("the screen waited for the server", slowServer.isAlive());
		release.countDown();
		assertRows(activity, null, "slow-pass", "worth the wait");
	}

	@Test
	public void addTipSendsWhatWasTypedForTheHotspotAndCancelSendsNothing() throws Exception {
		int hotspot = StubServer.newHotspot();
		TestActivity activity = open(hotspot).get();
		StubServer.actionBarMenu(activity).performIdentifierAction(R.id.menu_tips_add_tip, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TipsDialog.class.getName(), started.getComponent().getClassName());

		TipsDialog dialog = Robolectric.buildActivity(TipsDialog.class, started).setup().get();
		((EditText) dialog.findViewById(R.id.password)).setText("secret-tip");
		((EditText) dialog.findViewById(R.id.comment)).setText("upstairs");
		dialog.findViewById(R.id.button_send).performClick();
		assertTrue(dialog.isFinishing());
		Map<String, Object> tip = StubServer.await(HotspotServer.tips, "passwd", "secret-tip", 10000);
		assertNotNull(tip);
		assertEquals((long) hotspot, tip.get("id_wifit"));
		assertEquals("upstairs", tip.get("comment"));

		TipsDialog cancelled = Robolectric.buildActivity(TipsDialog.class, started).setup().get();
		((EditText) cancelled.findViewById(R.id.password)).setText("cancelled-tip");
		cancelled.findViewById(R.id.button_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertNull(StubServer.await(HotspotServer.tips, "passwd", "cancelled-tip", 1000));
	}
}
