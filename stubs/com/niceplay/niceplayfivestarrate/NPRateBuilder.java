// Stand-in for the NicePlay SDK's five-star rating dialog, which can't be had here: a plain dialog
// where picking 1 to 5 stars answers result 1 with the stars, and closing answers result 0.
package com.niceplay.niceplayfivestarrate;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class NPRateBuilder {
    public static final int LandScape = 0;
    private final Activity activity;
    private OnFiveStarDialogListener listener;

    public interface OnFiveStarDialogListener {
        void onEvent(int result_code, int star_point, String msg);
    }

    public NPRateBuilder(Activity activity, int orientation, String appId, String serverId, String roleId) {
        this.activity = activity;
        Log.i("NPRateBuilder", "rate " + orientation + " " + appId + " " + serverId + " " + roleId);
    }

    public NPRateBuilder setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(activity).setTitle("Rate us")
                .setItems(new String[]{"1", "2", "3", "4", "5"}, (dialog, which) -> listener.onEvent(1, which + 1, ""))
                .setNegativeButton("Close", (dialog, which) -> listener.onEvent(0, 0, ""))
                .create();
    }
}
