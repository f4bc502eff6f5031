package org.synolix.hotspot;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here, where Robolectric is its host: opens the launcher screen for the hotspot
 * -Dsend_id=N against the server that is running, and prints the tips it shows.
 * Its name keeps it out of the test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void openLauncherScreen() throws InterruptedException {
		int sendId = Integer.getInteger("send_id", 1);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.synolix.hotspot");
		TestActivity activity = Robolectric.buildActivity(TestActivity.class,
				launch.putExtra("send_id", sendId)).setup().get();
		StubServer.awaitLoad(activity, null);
		ListView list = (ListView) activity.findViewById(R.id.listview1);
		System.out.println(activity.getTitle() + " for hotspot " + sendId + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.pass1)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.comm1)).getText());
		}
	}
}
