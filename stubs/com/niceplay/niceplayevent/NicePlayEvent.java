// Stand-in for the NicePlay SDK's event logger, which can't be had here: it logs each event with
// its price and bundle.
package com.niceplay.niceplayevent;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class NicePlayEvent {
    public NicePlayEvent(Activity activity) {
    }

    public void logEvent(String name) {
        Log.i("NicePlayEvent", "logEvent " + name);
    }

    public void logEvent(String name, Bundle bundle) {
        Log.i("NicePlayEvent", "logEvent " + name + " " + bundle);
    }

    public void logEvent(String name, int price, Bundle bundle) {
        Log.i("NicePlayEvent", "logEvent " + name + " price=" + price + " " + bundle);
    }
}
