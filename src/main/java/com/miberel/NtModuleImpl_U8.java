/*
 * Connects a Unity game to the NicePlay SDK on Android. Unity calls the overridden NtModuleImpl
 * hooks with plain or JSON strings, and this class turns them into SDK dialogs, analytics events
 * or payment activities. Results go back through UnityPlayer.UnitySendMessage to the "GameData"
 * object. iapBuyProduct routes each purchase by PayType to a Google billing or ECPay activity,
 * both started for result on UnityPlayer.currentActivity. The static curPrice and curCoin hold the
 * amount of the purchase being launched, and canMakePay gates iapCanMakePayments.
 */
package com.miberel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.a2.one.jg.MyApplication;
import com.niceplay.authclient_three.NPPlayGameSDK;
import com.niceplay.niceplayecpay.NicePlayECPayActivity;
import com.niceplay.niceplayecpay.NicePlayKeys;
import com.niceplay.niceplayevent.NicePlayEvent;
import com.niceplay.niceplayfivestarrate.NPRateBuilder;
import com.niceplay.niceplaygb.NicePlayGBillingV3;
import com.niceplay.vip_three.NPVIPDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NtModuleImpl_U8 extends NtModuleImpl {
    protected String mAccessToken = null;
    /**
     * Starts true. Within this class only BindAccount changes it, setting it to false on result
     * -11, and nothing here sets it back, so iapCanMakePayments keeps returning false for the rest
     * of the process.
     */
    public static boolean canMakePay=true;
    public static int curPrice=0;//當前支付價錢
    public static int curCoin=0;//當前支付的遊戲幣

    /**
     * 初始化支付金額
     */
    public static void Reset(){
        // Being static, these values are shared by every instance; DoECPay and DoGooglePay
        // overwrite them just before launching a payment activity.
        curPrice=0;
        curCoin=0;
    }
    @Override
    public void reinitialize() {

    }

    @Override
    public void onRefreshToken() {
        // authLogin calls this, so a login request from Unity is only a token refresh; both of its
        // arguments are ignored.
        NPPlayGameSDK.getInstance().refreshToken();
    }

    @Override
    public void applicationStartup(String arg0) {
        // The argument is ignored and the payload is fixed, so Unity always receives
        // {"ChannelCode":"9S","ChannelLab":"9S"}. With a non-null key and a String value, put has
        // nothing that makes it throw.
        try {
            JSONObject json=new JSONObject();
            json.put("ChannelCode", "9S");
            json.put("ChannelLab", "9S");
            UnityPlayer.UnitySendMessage("GameData",
                    "OnNtApplicationLoaded", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void authLoginAnonymous(String arg0, String arg1) {

    }

    @Override
    public void authLogin(String arg0, String arg1) {
        onRefreshToken();
    }

    @Override
    public boolean authIsLogined() {
        // Reports a login whatever the SDK's state, just as authIsGuest always answers false and
        // authGetNickname always returns an empty string.
        return true;
    }

    @Override
    public String authGetNickname() {

        return "";
    }

    @Override
    public boolean authIsGuest() {
        return false;
    }

    @Override
    public void authEnterPlatform() {

    }

    @Override
    public void authLogined(int code) {

    }

    @Override
    public void authRoleCreated(int code) {

    }

    @Override
    public void authEnterAppBBS() {

    }

    @Override
    public void showExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setMessage("確定退出遊戲?再次點擊取消");
        builder.setTitle("提示");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing the activity and then killing this app's own process ends the game at
                // once; nothing after killProcess runs.
                UnityPlayer.currentActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A back press or an outside tap closes the dialog the same way the cancel button does.
        builder.setCancelable(true);
        builder.show();
        // show() returns without waiting, so this line is logged as soon as the dialog appears,
        // before the user chooses.
        Log.i("Unity", "exit2");
    }

    @Override
    public void authSwitchAccount(String request, String arg1) {
        // request is '|'-separated and the first field picks the action. "relateAccount" needs at
        // least three fields; fewer throw ArrayIndexOutOfBoundsException, which nothing here
        // catches. Unknown actions do nothing.
        String[] values = request.split("\\|");
        Log.i("Unity", "authSwitchAccount:" + values[0] + "/" + request);
        switch (values[0]) {
            // "logout" has no body of its own and falls through, so it opens the same
            // switch-and-bind dialog as "bindAccount".
            case "logout":
            case "bindAccount":
                NPPlayGameSDK.getInstance().showSwitchAndBindDialog();
                break;
            case "officialAccount":
                BindAccount();
                break;
            case "relateAccount":
                // For example "relateAccount|A|B" calls showTransferCustomDialog("A", "B"); any
                // fields after the third are ignored.
                NPPlayGameSDK.getInstance().showTransferCustomDialog(values[1], values[2]);
                break;
        }
    }

    @Override
    public boolean authHandleExtraData(String extraData) {
        try {
            JSONObject json = new JSONObject(extraData);
            // Every step needs both "step" and "zoneId". If either is missing, getString throws
            // before the switch is reached and no event is logged.
            String Step = json.getString("step");
            String ServerID = json.getString("zoneId");
            switch (Step) {
                case "CreateRole":
                    // The integer is sent as a string. With CreateCount 2 and zoneId "s1",
                    // EventRoleCreate carries {Type:"2", ServerID:"s1"}.
                    int Type = json.getInt("CreateCount");
                    // The whole switch body is one scope, so the later cases reuse this variable
                    // name without declaring it again. Each case still builds its own
                    // NicePlayEvent before using it.
                    NicePlayEvent mNicePlayEvent = new NicePlayEvent(UnityPlayer.currentActivity);
                    Bundle RoleCreate = new Bundle();
                    RoleCreate.putString("Type", Type + "");
                    RoleCreate.putString("ServerID", ServerID);
                    mNicePlayEvent.logEvent("EventRoleCreate", RoleCreate);
                    break;
                case "LevelUp":
                    mNicePlayEvent = new NicePlayEvent(UnityPlayer.currentActivity);
                    Bundle LevelUp = new Bundle();
                    // getString turns a number into text, so a numeric roleLevel of 12 is sent as
                    // the Amount "12".
                    String Level = json.getString("roleLevel");
                    LevelUp.putString("Type", "0");
                    LevelUp.putString("Amount", Level);
                    mNicePlayEvent.logEvent("EventGetLevel", LevelUp);
                    break;
                case "ExitGame":
                    mNicePlayEvent = new NicePlayEvent(UnityPlayer.currentActivity);
                    mNicePlayEvent.logEvent("EventGameQuit");
                    break;
                case "EnterGame":
                    String RoleID = json.getString("roleId");
                    // Besides storing the role and server with the SDK, this also brings up the
                    // VIP dialog on the UI thread.
                    SetToolList(RoleID, ServerID);
                    break;
                case "AuthSuccess":
                    mNicePlayEvent = new NicePlayEvent(UnityPlayer.currentActivity);
                    Bundle bundle = new Bundle();
                    bundle.putString("ServerID", ServerID);
                    mNicePlayEvent.logEvent("EventGameStart", bundle);
                    break;
                case "TaskEvent":
                    // With State 2 and taskID 105, EventMission carries {Type:"0", Status:"2",
                    // MID:"105"}.
                    int State = json.getInt("State");
                    int taskID = json.getInt("taskID");
                    mNicePlayEvent = new NicePlayEvent(UnityPlayer.currentActivity);
                    Bundle TaskEvent = new Bundle();
                    TaskEvent.putString("Type", "0");
                    TaskEvent.putString("Status", "" + State);
                    TaskEvent.putString("MID", "" + taskID);
                    mNicePlayEvent.logEvent("EventMission", TaskEvent);
                    break;
                case "DailyCheck":
                    mNicePlayEvent = new NicePlayEvent(UnityPlayer.currentActivity);
                    Bundle Daily = new Bundle();
                    Daily.putString("Amount", "1");
                    mNicePlayEvent.logEvent("EventDailyCheck", Daily);
                    break;
                case "FistPayEvent":
                    // Price goes to logEvent as a separate number, while Amount goes into the
                    // bundle. With Price 150 and Amount 300 the call is logEvent("EventFirstPay",
                    // 150, {Currency:"TWD", Amount:"300"}).
                    int price = json.getInt("Price");
                    int Amount = json.getInt("Amount");
                    mNicePlayEvent = new NicePlayEvent(UnityPlayer.currentActivity);
                    Bundle FirstPay = new Bundle();
                    FirstPay.putString("Currency", "TWD");
                    FirstPay.putString("Amount", "" + Amount);
                    mNicePlayEvent.logEvent("EventFirstPay", price, FirstPay);
                    break;
                case "FiveStar":
                    Log.e("Unity", "FiveStar:" + json.toString());
                    String pRoleID = json.getString("RoleID");
                    // This reads the same "zoneId" as ServerID above. ShowFiveStarPage takes the
                    // server first and the role second.
                    String pServerID = json.getString("zoneId");
                    ShowFiveStarPage(pServerID, pRoleID);
                    break;
            }
        } catch (JSONException e) {
            Log.e("Unity", "authHandleExtraData:" + e.getMessage());
            e.printStackTrace();
        }

        // Returns true whether the step matched, was unknown or failed to parse, so the caller
        // cannot tell these cases apart.
        return true;
    }

    @Override
    public boolean iapCanMakePayments() {
        return canMakePay;
    }

    @Override
    public void iapFinishOrder(String arg0) {
    }

    public void showToast(String msg) {
        Toast.makeText(UnityPlayer.currentActivity, msg,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean iapBuyProduct(String order, String arg1) {
        try {
            JSONObject json = new JSONObject(order);
            String PayType = json.getString("PayType");
            Log.d("Unity", "PayType: " + PayType);
            // Only "PT_Google" and "PT_ECPay" start a purchase; any other PayType does nothing.
            switch (PayType) {
                case "PT_Google":
                    DoGooglePay(json);
                    break;
                case "PT_ECPay":
                    DoECPay(json);
                    break;
            }
        } catch (JSONException e) {
            Log.i("Unity", "call pay Error:" + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 綠界支付
     */
    private void DoECPay(JSONObject objJson){
        Intent ECPay = new Intent(UnityPlayer.currentActivity, NicePlayECPayActivity.class);
        Bundle mBundle = new Bundle();
        try {
            // All thirteen keys are read before anything else happens, so one missing key throws
            // here. curPrice and curCoin then keep their old values and no activity starts.
            int Price = objJson.getInt("Mount");
            String payName = objJson.getString("ItemName");
            int payCount = objJson.getInt("Count");
            String payId = objJson.getString("ProductId");
            String ChargePoint = objJson.getString("ChargePoint");
            String ordernum = objJson.getString("Order");
            String payUserId = objJson.getString("UserID");
            String RoleId = objJson.getString("RoleId");
            int RoleLevel = objJson.getInt("RoleLevel");
            String RoleName = objJson.getString("RoleName");
            String ServerId = objJson.getString("serverId");
            String serverName=objJson.getString("serverName");
            String VipLevel=objJson.getString("VipLevel");
            // The price comes from "Mount" and the coin count from "Count". Mount 150 with Count
            // 300 leaves curPrice=150 and curCoin=300.
            curPrice=Price;
            curCoin=payCount;

            mBundle.putString(NicePlayKeys.AppID.toString(), "JG");
            mBundle.putString(NicePlayKeys.ApiKey.toString(), "YOUR_ECPAY_API_KEY");
            mBundle.putString(NicePlayKeys.Itemid.toString(), payId);
            mBundle.putString(NicePlayKeys.Serverid.toString(), ServerId);
            mBundle.putString(NicePlayKeys.User_ID_9s.toString(), payUserId);
            mBundle.putString(NicePlayKeys.Roleid.toString(), RoleId);
            mBundle.putString(NicePlayKeys.Orderid.toString(), ordernum);
            ECPay.putExtras(mBundle);
            // The same bundle is sent both as the intent's extras and as the options argument. The
            // result reaches currentActivity's onActivityResult under ECPayBilling_REQUEST.
            ActivityCompat.startActivityForResult(UnityPlayer.currentActivity, ECPay, NicePlayECPayActivity.ECPayBilling_REQUEST, mBundle);
        } catch (JSONException e) {
            Log.i("Unity", "call pay Error:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 初始化google支付
     */
    private void DoGooglePay(JSONObject objJson){
        try {
            // These five lookups run before the intent is built, so a missing one aborts the
            // purchase with nothing launched.
            String ItemId = objJson.getString("ProductId");
            String UserId = objJson.getString("UserID");
            String ServerId = objJson.getString("serverId");
            String Order = objJson.getString("Order");
            String RoleId = objJson.getString("RoleId");

            Intent GoogleIAB = new Intent(UnityPlayer.currentActivity, NicePlayGBillingV3.class);
            Bundle IABbundle = new Bundle();
            IABbundle.putString(NicePlayGBillingV3.base64EncodedPublicKey, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtgPNJegOUtsG0IeqWF4Pd16/K9fsYj9EvG3J0nUW1wa9fuogvG2MJ6Dcc3fxcAX2wJaW3lPLyK3BvteaFOjTur8D9kj1NFVyPXiWoC8hmtEJcWeGJ6lV78L2Dm2AXXNkljjX12XfAkgrZRe5Zk7x5bK7IklbVpJ7qbf01gaAtvhdcIYjOpQH/z84NVLwz9GLJFVkI4VuX4S07I2NoptBsqV4gKE27PNkL73/HFKL5KA3iJwIOWZKq2shvyxlq3eEA5Jtd2rpWv9lBaWj76QlqgOSBq6/6RhiGLMw7qMXyCAH8wkRrL0Ty0F7n6Uf+0qrr0N0EryIpDMyNoGzkjrCBQIDAQAB");
            IABbundle.putString(NicePlayGBillingV3.ItemID, ItemId);
            IABbundle.putString(NicePlayGBillingV3.User_ID_9s, UserId);
            IABbundle.putString(NicePlayGBillingV3.Server, ServerId);
            // The flag is true only when the application is built debuggable, that is, when
            // FLAG_DEBUGGABLE is set in its flags.
            IABbundle.putBoolean(NicePlayGBillingV3.DebugMode, (UnityPlayer.currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            IABbundle.putString(NicePlayGBillingV3.APPID, "JG");
            IABbundle.putString(NicePlayGBillingV3.Role, RoleId);
            IABbundle.putString(NicePlayGBillingV3.Order, Order);
            GoogleIAB.putExtras(IABbundle);
            // Set before the launch. A missing Mount or Count aborts the purchase and leaves both
            // as they were.
            int Mount = objJson.getInt("Mount");
            curCoin=objJson.getInt("Count");
            curPrice=Mount;
            // The result comes back to currentActivity's onActivityResult under GBilling_REQUEST.
            ActivityCompat.startActivityForResult(UnityPlayer.currentActivity, GoogleIAB, NicePlayGBillingV3.GBilling_REQUEST, IABbundle);
        } catch (JSONException e) {
            Log.i("Unity", "call pay Error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void ShowService(String pRoleID, String pServerID) {
        NPPlayGameSDK.getInstance().showCustomerService(MyApplication.appid, pRoleID, pServerID, 1);//pRoleID=用戶ID Server= ServerId
    }

    private void showToolList() {
        NPPlayGameSDK.getInstance().showToolList();
    }

    private void SetToolList(final String RoleID, String serverID) {
        // setToolListInfo runs on the caller's thread; only the dialog is posted to the UI thread.
        NPPlayGameSDK.getInstance()
                .setToolListInfo(RoleID, serverID);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {//放到UI執行緒
            @Override
            public void run() {
                NPPlayGameSDK.getInstance().showVIPDialog(UnityPlayer.currentActivity, NPVIPDialog.NP_LANDSCAPE_ORIENTATION, new NPVIPDialog.OnVIPBindingListener() {
                    @Override
                    public void onEvent(int result, String msg) {
                        // Only result 1 is reported to Unity, as "_OnFillInfoResult" with the tag
                        // "VIPDialog". Any other result, and msg, is dropped.
                        if (result == 1) {
                            UnityPlayer.UnitySendMessage("GameData", "_OnFillInfoResult", "VIPDialog");
                        }
                    }
                });
            }
        });
    }

    private void ShowFiveStarPage(final String serverID, final String roleID) {
        Log.i("Unity", "ShowFiveStarPage:" + serverID);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {//放到UI執行緒
            @Override
            public void run() {
                // The rating dialog is built in landscape for app "JG" with the given server and
                // role. Its construction and show() both run inside this UI-thread runnable.
                new NPRateBuilder(UnityPlayer.currentActivity, NPRateBuilder.LandScape, "JG", serverID, roleID)
                        .setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                            @Override
                            public void onEvent(int result_code, int star_point, String msg) {
                                // Only result_code 1 reaches Unity, as "_OnFillInfoResult" with
                                // "FiveStar"; star_point and msg are not passed on.
                                if (result_code == 1) {
                                    UnityPlayer.UnitySendMessage("GameData", "_OnFillInfoResult", "FiveStar");
                                }
                            }
                        }).create().show();
            }
        });
    }

    //    绑定账号
    private void BindAccount() {
        NPPlayGameSDK.getInstance().getWebAccountLogin(UnityPlayer.currentActivity, new NPPlayGameSDK.onWebAccountLoginListener() {
            @Override
            public void event(int ResultCode, String Msg, Bundle data) {
                switch (ResultCode) {
                    case -11:
                        Toast.makeText(UnityPlayer.currentActivity, "尚未綁定GOOGLE，請至設定綁定GOOGLE。", Toast.LENGTH_SHORT).show();
                        // Besides the toast, this turns off payments for the process through the
                        // static flag.
                        canMakePay=false;
                        break;
                    case 1:
                        // Account and password are joined with '|'. A key missing from data gives
                        // null from Bundle.getString, so Unity would receive "null|null".
                        UnityPlayer.UnitySendMessage("GameData", "_OnGetOfficialInfo", data.getString("Account") + "|" + data.getString("PassWord"));
                        break;
                    case -1:
                        Toast.makeText(UnityPlayer.currentActivity, "獲取失敗", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Any code other than -11, 1 and -1 is shown raw in the toast, for example
                        // "系統異常：-5".
                        Toast.makeText(UnityPlayer.currentActivity, "系統異常：" + ResultCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
