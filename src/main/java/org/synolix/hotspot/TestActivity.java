/*
 * Shows the tips for one spot in a list and reloads them each time the screen returns to the
 * foreground. The spot id arrives as the "send_id" extra and is used both for the download and for
 * the tip form opened from the menu. A background task fetches the spot's JSON and rebuilds the
 * results field, then binds a fresh adapter over it on the UI thread.
 */
package org.synolix.hotspot;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;

import org.synolix.hotspot.Model.Tips;
import org.synolix.hotspot.services.DataHttpClient;
import org.synolix.hotspot.ui.TipsAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends SherlockActivity {
	/**
	 * Each load in the background task replaces this list before it is handed to the adapter; the
	 * task's result value carries no data.
	 */
	ArrayList<Tips> results = new ArrayList<Tips>();
	public TipsAdapter ta;
	public ListView list1;
	private int send_id;
	Collections cols;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);
		Intent intent = getIntent();
		 // Defaults to 0 when the extra is absent.
		 send_id = intent.getIntExtra("send_id", 0);
           
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and again on return from the tip form, so a newly posted tip can
		// show up.
		loadTips();
	}

	private void loadTips() {
		JSONSpotTask jst = new JSONSpotTask();
		jst.execute();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_tips, menu);
		return true;
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean res = true;
	        switch (item.getItemId()) {
	                case R.id.menu_tips_add_tip: {
	                	Intent intent = new Intent(TestActivity.this,
                                TipsDialog.class);
	                	// Passed under the key the form reads back as a string and parses to an
	                	// int.
	                	intent.putExtra("get_id", send_id);
						startActivity(intent);
	                        break;
	                }

	                case R.id.menu_load: {
	                	loadTips();
                        break;
	                }
	               

	                default:
	                        res = super.onOptionsItemSelected(item);
	        }
	        return res;
	}
	
	private class JSONSpotTask extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... urls) {

			JSONArray json1 = new JSONArray();
			DataHttpClient dhc = new DataHttpClient();
			String dirty_json = dhc.getSpotData(send_id);
			// A failed download returns before touching results, so the list is rebuilt from
			// whatever the previous load left.
			if (dirty_json == null) {
				return json1;
			}
			try {
				JSONObject jObject = new JSONObject(dirty_json);
				JSONArray jArray = jObject.getJSONArray("tip");
				results = new ArrayList<Tips>();
				int k = jArray.length();
				for (int i = 0; i < k; i++) {
					JSONObject temp_object = jArray.getJSONObject(i);
					int _id = temp_object.getInt("id");
					String _passwd = temp_object.getString("passwd");
					String _comment = temp_object.getString("comment");
					Tips temp_tip = new Tips(_id, _passwd, _comment);
					results.add(temp_tip);
				}
				// Entries arriving as ids 1, 2, 3 are listed 3, 2, 1.
				Collections.reverse(results);
			} catch (JSONException e) {
				// A bad entry stops parsing, and results keeps the tips read before it, in their
				// original order.
				e.printStackTrace();
			}

			return json1;
		}

		// Builds the list once the tips are loaded
		@Override
		protected void onPostExecute(JSONArray json1) {
			list1 = (ListView)findViewById(R.id.listview1);
			// Builds a new adapter on every load rather than updating the old one.
			ta = new TipsAdapter(TestActivity.this, R.layout.row_list_item, results);
			list1.setAdapter(ta);
		}
	}
}
