// Stand-in for the NicePlay SDK's Google Play billing Activity, which can't be had here: it holds
// the extras' keys and request code; started, it logs its extras and answers unpaid.
package com.niceplay.niceplaygb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class NicePlayGBillingV3 extends Activity {
    public static final int GBilling_REQUEST = 10001;
    public static final String base64EncodedPublicKey = "base64EncodedPublicKey";
    public static final String ItemID = "ItemID";
    public static final String User_ID_9s = "User_ID_9s";
    public static final String Server = "Server";
    public static final String DebugMode = "DebugMode";
    public static final String APPID = "APPID";
    public static final String Role = "Role";
    public static final String Order = "Order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("NicePlayGBillingV3", "purchase " + getIntent().getExtras());
        setResult(RESULT_CANCELED);
        finish();
    }
}
