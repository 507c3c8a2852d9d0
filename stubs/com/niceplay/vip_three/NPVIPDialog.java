// Stand-in for the NicePlay SDK's VIP dialog, which can't be had here: its orientation constant
// and the listener that NPPlayGameSDK.showVIPDialog answers.
package com.niceplay.vip_three;

public class NPVIPDialog {
    public static final int NP_LANDSCAPE_ORIENTATION = 0;

    public interface OnVIPBindingListener {
        void onEvent(int result, String msg);
    }
}
