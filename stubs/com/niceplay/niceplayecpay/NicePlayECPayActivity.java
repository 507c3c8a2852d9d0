// Stand-in for the NicePlay SDK's ECPay Activity, which can't be had here: it holds the request
// code; started, it logs its extras and answers unpaid.
package com.niceplay.niceplayecpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class NicePlayECPayActivity extends Activity {
    public static final int ECPayBilling_REQUEST = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("NicePlayECPayActivity", "payment " + getIntent().getExtras());
        setResult(RESULT_CANCELED);
        finish();
    }
}
