/*
 * Downloads the tips for one spot with an HTTP GET and returns the body as text, or null on any
 * failure.
 */
package org.synolix.hotspot.services;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataHttpClient {

    private String USE_URL;

    private static String BASE_URL =  "http://hotspot-server.example/wifit/tip/";

    public String getSpotData(int send_id) {

        HttpURLConnection con = null ;
        InputStream is = null;
        // Appends the id to the base path, so id 42 requests .../tip/42.
        String FINAL_URL = BASE_URL+send_id;
        
        try {
            con = (HttpURLConnection) ( new URL(FINAL_URL)).openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();

            StringBuffer buffer = new StringBuffer();
            is  = con.getInputStream();
            BufferedReader br = null;
            String line = null;

            br = new BufferedReader(new InputStreamReader(is) );
            // Each line is followed by "\r\n", so a one-line body "x" comes back as "x\r\n".
            while (( line = br.readLine()) != null )
                buffer.append(line + "\r\n" );

            is.close();
            con.disconnect();

            return buffer.toString();
        }
        catch(Throwable t) {t.printStackTrace();}
        finally {
            // Repeats the close; a second close or a null stream throws, and that is swallowed
            // here.
            try {is.close();} catch(Throwable t) {}
            try {con.disconnect();} catch(Throwable t) {}
        }

        return null;

    }

}
