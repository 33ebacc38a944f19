/*
 * Reports whether the device has a connected active network and is not roaming on the telephony
 * network. It returns false if a service lookup throws.
 */
package tienich360.com.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class ConnectionChecker
{

    public static boolean isOnline(Activity activity) 
    {
    	boolean isOnline = false;
    	try {
    		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    		
    		// If either service is null, the result stays false.
    		if(tm != null && cm != null ) {

    			boolean isTelcoRoaming = tm.isNetworkRoaming();
    			
    			NetworkInfo info = cm.getActiveNetworkInfo();
    			
    			// Telephony roaming vetoes the result whatever network type is active, so a
    			// roaming device reports offline even on Wi-Fi.
    			if(info != null && info.isConnected() && !isTelcoRoaming) {
    				isOnline=true;
    			}
    		}
 
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	return  isOnline;
    }
}
