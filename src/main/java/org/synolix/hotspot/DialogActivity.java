/*
 * Collects a report about a network: the user picks one of four place icons, types a password and
 * a comment, and taps send. On send, the network name and coordinates are read from the launching
 * intent's extras and bundled with the typed fields and the selected place code. They go to a
 * background task that POSTs them as JSON and keeps the response body in a shared static field.
 * The screen closes as soon as the task starts, whether or not the request has finished. Cancel
 * closes it without sending anything.
 */
package org.synolix.hotspot;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity implements OnClickListener, LocationListener
{
	int[] myResources = {
			R.id.beer_button,
			R.id.coffee_button,
			R.id.food_button,
			R.id.wifi_button};
	
	Button send;
	Button cancel;
	
	// id of the currently selected place icon
	public int ref = 0;
	
	/**
	 * Code of the selected place icon: 1 beer, 2 coffee, 3 food, 4 wifi, or 0 when none is
	 * selected. It is kept in step with ref by the icon click handlers and read when send is
	 * tapped.
	 */
	public int place = 0;
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.dialog_fragment);
	        
	        send = (Button)findViewById(R.id.button_send);
	        send.setOnClickListener(this);
	        cancel = (Button)findViewById(R.id.button_cancel);
	        cancel.setOnClickListener(this);
	        
	        ImageView beer = (ImageView)findViewById(R.id.beer_button);
	        ImageView coffee = (ImageView)findViewById(R.id.coffee_button);
	        ImageView food = (ImageView)findViewById(R.id.food_button);
	        ImageView wifi = (ImageView)findViewById(R.id.wifi_button);
	        
	        beer.setOnClickListener(
	        		new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The code is set before the toggle check so that the else branch
							// keeps it; the if branch resets it to 0.
							place = 1;
							
				    		// Tapping the icon that is already selected clears the selection, so
				    		// the icons act as a single-choice toggle that can also be left empty.
				    		if (ref == v.getId()) {
				    			
				    			v.setSelected(false);
				    			ref = 0;
				    			place = 0;
				    		}
				    		else {
				    			
				    			// Unselects the previously chosen icon so that only one icon shows
				    			// as selected; the null check covers the case where ref finds no
				    			// view.
				    			ImageView tmp = (ImageView)findViewById(ref);
				    			
				    			if (tmp != null)
				    				tmp.setSelected(false);
				    			
				    			v.setSelected(true);
				    			ref = v.getId();
				    		}
				    	}
	        });
	        
	        coffee.setOnClickListener(
	        		new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Same toggle as the beer handler, with place code 2.
							place = 2;
							
				    		if (ref == v.getId()) {
				    			
				    			v.setSelected(false);
				    			ref = 0;
				    			place = 0;
				    		}
				    		else {
				    			
				    			ImageView tmp = (ImageView)findViewById(ref);
				    			
				    			if (tmp != null)
				    				tmp.setSelected(false);
				    			
				    			v.setSelected(true);
				    			ref = v.getId();
				    		}
				    	}
	        });
	        
	        food.setOnClickListener(
	        		new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Same toggle as the beer handler, with place code 3.
							place = 3;
							
				    		if (ref == v.getId()) {
				    			
				    			v.setSelected(false);
				    			ref = 0;
				    			place = 0;
				    		}
				    		else {
				    			
				    			ImageView tmp = (ImageView)findViewById(ref);
				    			
				    			if (tmp != null)
				    				tmp.setSelected(false);
				    			
				    			v.setSelected(true);
				    			ref = v.getId();
				    		}
				    	}
	        });
	        
	        wifi.setOnClickListener(
	        		new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Same toggle as the beer handler, with place code 4.
							place = 4;
							
				    		if (ref == v.getId()) {
				    			
				    			v.setSelected(false);
				    			ref = 0;
				    			place = 0;
				    		}
				    		else {
				    			
				    			ImageView tmp = (ImageView)findViewById(ref);
				    			
				    			if (tmp != null)
				    				tmp.setSelected(false);
				    			
				    			v.setSelected(true);
				    			ref = v.getId();
				    		}
				    	}
	        });
	    
	    }
	    
	    @Override
	    public void onLocationChanged(Location loc) {
	     
	    }


	    @Override
	    public void onProviderDisabled(String provider)
	    {
	    }


	    @Override
	    public void onProviderEnabled(String provider)
	    {
	    }


	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras)
	    {

	    }
	    
	    /**
	     * Bundles every field of one report into a single object so it can pass through the
	     * AsyncTask varargs parameter.
	     */
	    private static class MyTaskParams {
	        double latitude;
	        double longitude;
	        String networkName;
	        String password;
	        String comment;
	        int place;

	        MyTaskParams(double latitude, double longitude, 
	        		String networkName, String password, String comment, int place) {
	        	
	            this.latitude = latitude;
	            this.longitude = longitude;
	            this.networkName = networkName;
	            this.password = password;
	            this.comment = comment;
	            this.place = place;
	        }
	    }


	    /**
	     * Body of the last server response, written by the background thread; it stays unchanged
	     * if a request fails before a response arrives.
	     */
	    public static String str;
	     
	    /**
	     * Sends one report on a background thread, reading only the first element of the params
	     * array.
	     */
	    public class LongSend extends AsyncTask<MyTaskParams, Void, Void> {
	     
	        @Override
	        protected void onPreExecute() 
	        {
	        }

	        @Override
	        protected Void doInBackground(MyTaskParams... params)
	        {           
	            // Reads only params[0]; any further params passed to execute are ignored.
	            double lat = params[0].latitude;
	            double longt = params[0].longitude;
	            String nw = params[0].networkName;
	            String pw = params[0].password;
	            String comment = params[0].comment;
	            int place = params[0].place;
	            
	           
	            // A new client is created for each report and released in the finally block.
	            HttpClient httpclient = new DefaultHttpClient();
	            HttpPost httppost = new HttpPost("http://hotspot-server.example/wifit/users/sample");
	            JSONObject json = new JSONObject();
	            JSONObject coord = new JSONObject();
	           
	            try 
	            {
	            	// The JSON sent looks like
	            	// {"coord":{"lat":..,"longt":..},"network":..,"password":..,"comment":..,"place":..}.
	            	// If nw is null, org.json's put removes the "network" key instead of storing
	            	// null.
	            	coord.put("lat", lat);
                    coord.put("longt", longt);
                    json.put("coord", coord);
                    json.put("network", nw);
                    json.put("password", pw);
                    json.put("comment", comment);
                    json.put("place", place);
    
                    // The body is encoded as UTF-8 and labelled application/json, so non-ASCII
                    // text in comments and passwords survives.
                    StringEntity se = new StringEntity(json.toString(), "UTF-8"); 
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json")); 
    
                    httppost.getParams().setParameter("json", json);
                    httppost.setEntity(se);
    
                    HttpResponse response = httpclient.execute(httppost);
                    if (response != null)
                    {
                        // The whole response body is read into one string, with its line breaks
                        // removed.
                        str = inputStreamToString(response.getEntity().getContent()).toString();
                    }
	            }
	           
	            catch (ClientProtocolException e)
	            {
	                // Errors are only printed, so a failed send leaves str as it was and is not
	                // reported to the user.
	                e.printStackTrace();
	            }
	           
	            catch (IOException e)
	            {
	                e.printStackTrace();
	            }
	           
	            catch (JSONException e)
	            {
	                e.printStackTrace();
	            }
	            finally
	            {
	                // Runs on success and on every caught error, closing the client's connections.
	                httpclient.getConnectionManager().shutdown();
	            }
	           
	            return null;
	        }
	       
	        @Override
	        protected void onPostExecute(Void data)
	        {
	        }
	    
	    
			public void execute(double lat, double longt, String network, String password,
					String comment) {
				
			}
	    }


		/**
		 * Joins the lines returned by readLine, which strips line terminators; for example, "a\nb"
		 * becomes "ab". On a read error, it returns the text gathered up to that point.
		 */
		private StringBuilder inputStreamToString(InputStream inputStream)
	    {
	        String rLine = "";
	        StringBuilder answer = new StringBuilder();
	        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
	       
	        try 
	        {
	            while ((rLine = rd.readLine()) != null) 
	            {
	                answer.append(rLine);
	            }
	        }
	       
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	       
	        return answer;
	    }


		@Override
		public void onClick(View v) {
			
			if (v == send) {
				
				// Coordinates default to 0 and the network name to null unless the extras carry
				// all three keys.
				Bundle extras = getIntent().getExtras();
				double lat_send = 0;
				double longt_send = 0;
				String nw_name=null;
				
				if (extras != null) {
					
					// All three keys must be present; if any one is missing, none of the three
					// values is used.
					if (extras.get("nw_name") != null && extras.get("lat_send") != null 
						&& extras.get("longt_send") != null) {
						
						nw_name = extras.get("nw_name").toString();
						lat_send = extras.getDouble("lat_send");
						longt_send = extras.getDouble("longt_send");
					}
				}
				
				//Get password and comment
				EditText editText = (EditText) findViewById(R.id.password);
				String password = editText.getText().toString();
				
				editText = (EditText) findViewById(R.id.comment);
				String comment = editText.getText().toString();
				
				
				
				// this.place is captured now, so a later change to the selection does not affect
				// this report.
				MyTaskParams myTaskParams = new MyTaskParams(lat_send, longt_send, 
						nw_name, password, comment, this.place);
				
				LongSend longTask = new LongSend();
				
				// Calls AsyncTask.execute with the params object, which runs doInBackground off
				// the UI thread.
				longTask.execute(myTaskParams);
						
				// Closes the screen right after the send starts; the background task keeps running
				// after the activity finishes.
				finish();
			}
			else if (v == cancel) {
				
				// Closes the screen without sending anything.
				finish();
			}	
		}	    
}
