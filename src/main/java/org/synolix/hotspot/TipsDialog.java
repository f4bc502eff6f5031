/*
 * Form that posts one new tip for a spot to the server. It gets the spot id as the "get_id" extra.
 * On Send it gathers the password and comment fields and packs them with the id into a parameter
 * object for a background task. The activity finishes right after starting the task, so the upload
 * runs on without the screen; the task sends a JSON body by HTTP POST and stores the reply text in
 * a static field.
 */
package org.synolix.hotspot;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsDialog extends Activity implements View.OnClickListener {
	Button send, cancel;
    public TextView longt_view, lat_view;
    public TextView tv;
    public static String str;
    public String get_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tips_dialog);

		tv = (TextView) findViewById(R.id.get_id);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get("get_id") != null) {
				// Stores the extra as text; an int extra such as 7 becomes "7", which onClick
				// parses back.
				get_id = extras.get("get_id").toString();
			}
		}
		
		send = (Button) findViewById(R.id.button_send);
		send.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.button_cancel);
		cancel.setOnClickListener(this);

	}


	public void onClick(View v) {
		if (v == send) {
			EditText passwd = (EditText) findViewById(R.id.password);
			String password = passwd.getText().toString();

			EditText com = (EditText) findViewById(R.id.comment);
			String comment = com.getText().toString();

			
			int wifiId = Integer.parseInt(get_id);
			MyTaskParams params = new MyTaskParams(wifiId, password, comment);
			LongSend ls = new LongSend();
			ls.execute(params);
			

			// Closes without waiting for the upload, which keeps running on the task's thread.
			finish();

		} else if (v == cancel) {

			finish();

		}

	}

	/**
	 * Bundles the three values because AsyncTask takes a single parameter type for its varargs.
	 */
	private static class MyTaskParams {
		int wifiId;
		String password;
		String comment;

		MyTaskParams(int wifiId, String password, String comment) {
			this.wifiId = wifiId;
			this.password = password;
			this.comment = comment;
		}
	}

	public class LongSend extends AsyncTask<MyTaskParams, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		protected Void doInBackground(MyTaskParams... params) {
			
			// Only the first parameter object is used.
			int wifiId = params[0].wifiId;
			String password = params[0].password;
			String comment = params[0].comment;
			

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					"http://hotspot-server.example/wifit/tips/");
			JSONObject json = new JSONObject();
			
			try {
				// The body takes the form {"id_wifit":7,"passwd":"...","comment":"..."}, encoded
				// as UTF-8.
				json.put("id_wifit", wifiId);
				json.put("passwd", password);
				json.put("comment", comment);

				StringEntity se = new StringEntity(json.toString(), "UTF-8");

				se.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				httppost.getParams().setParameter("json", json);
				httppost.setEntity(se);

				HttpResponse httpresponse = httpclient.execute(httppost);
				if (httpresponse != null) {
					HttpEntity responseEntity = httpresponse.getEntity();
					InputStream stream = responseEntity.getContent();
					// Kept in a static field, so it outlives the finished activity and is
					// overwritten by each send.
					str = inputStreamToString(stream).toString();
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and after every caught failure, releasing the client's
				// connections.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			
		}
		public void execute(double lat, double longt, String network,
				String password, String comment) {
			
		}
	}

	/**
	 * Joins lines without their line breaks, so a reply "a\nb" becomes "ab". A read error stops
	 * reading and returns what was read so far. Decoding uses the platform default charset.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
		String rLine = "";
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
	}

}
