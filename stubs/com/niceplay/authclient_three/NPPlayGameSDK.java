// Stand-in for the NicePlay SDK's sign-in client, which can't be had here: each call logs what it
// was asked; the web login and the VIP dialog are plain dialogs whose buttons answer the listener.
package com.niceplay.authclient_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.niceplay.vip_three.NPVIPDialog;

public class NPPlayGameSDK {
    private static final String TAG = "NPPlayGameSDK";
    private static final NPPlayGameSDK instance = new NPPlayGameSDK();

    public interface onWebAccountLoginListener {
        void event(int ResultCode, String Msg, Bundle data);
    }

    public static NPPlayGameSDK getInstance() {
        return instance;
    }

    public void refreshToken() {
        Log.i(TAG, "refreshToken");
    }

    public void showSwitchAndBindDialog() {
        Log.i(TAG, "showSwitchAndBindDialog");
    }

    public void showTransferCustomDialog(String first, String second) {
        Log.i(TAG, "showTransferCustomDialog " + first + " " + second);
    }

    public void setToolListInfo(String roleId, String serverId) {
        Log.i(TAG, "setToolListInfo " + roleId + " " + serverId);
    }

    public void showToolList() {
        Log.i(TAG, "showToolList");
    }

    public void showCustomerService(String appId, String roleId, String serverId, int type) {
        Log.i(TAG, "showCustomerService " + appId + " " + roleId + " " + serverId + " " + type);
    }

    public void getWebAccountLogin(Activity activity, final onWebAccountLoginListener listener) {
        Log.i(TAG, "getWebAccountLogin");
        final EditText account = new EditText(activity);
        final EditText password = new EditText(activity);
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(account);
        fields.addView(password);
        new AlertDialog.Builder(activity).setTitle("Web account login").setView(fields)
                .setPositiveButton("Log in", (dialog, which) -> {
                    Bundle data = new Bundle();
                    data.putString("Account", account.getText().toString());
                    data.putString("PassWord", password.getText().toString());
                    listener.event(1, "", data);
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.event(-1, "", new Bundle()))
                .setNeutralButton("Google not bound", (dialog, which) -> listener.event(-11, "", new Bundle()))
                .show();
    }

    public void showVIPDialog(Activity activity, int orientation, final NPVIPDialog.OnVIPBindingListener listener) {
        Log.i(TAG, "showVIPDialog " + orientation);
        new AlertDialog.Builder(activity).setTitle("VIP")
                .setPositiveButton("Bind", (dialog, which) -> listener.onEvent(1, ""))
                .setNegativeButton("Close", (dialog, which) -> listener.onEvent(0, ""))
                .show();
    }
}
