/*
 * Drives NtModuleImpl_U8 under Robolectric and checks its effects through what the NicePlay and
 * Unity classes log, the dialogs and toasts it shows, and the activities it starts for a result.
 * Every test gets a fresh Activity published as UnityPlayer.currentActivity, and the module's
 * statics canMakePay, curPrice and curCoin are restored first, since one test would otherwise leak
 * them into the next. Dialogs are answered by pressing their buttons and then idling the main
 * looper, so the listeners run before the assertions.
 */
package com.miberel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.EditText;

import com.a2.one.jg.MyApplication;
import com.niceplay.niceplayecpay.NicePlayECPayActivity;
import com.niceplay.niceplayecpay.NicePlayKeys;
import com.niceplay.niceplaygb.NicePlayGBillingV3;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NtModuleImpl_U8Test {
    /**
     * Orders are single-quoted JSON with the closing brace left off, so each use appends "}", and
     * the incomplete-order test first cuts one field out with replace. Mount 30 ends up in
     * curPrice and Count 300 in curCoin.
     */
    private static final String GOOGLE_ORDER = "{'PayType':'PT_Google','ProductId':'p1','UserID':'u1',"
            + "'serverId':'s1','Order':'o1','RoleId':'r1','Mount':30,'Count':300";
    private static final String ECPAY_ORDER = "{'PayType':'PT_ECPay','Mount':30,'ItemName':'coins','Count':300,"
            + "'ProductId':'p1','ChargePoint':'c1','Order':'o1','UserID':'u1','RoleId':'r1','RoleLevel':5,"
            + "'RoleName':'hero','serverId':'s1','serverName':'one','VipLevel':'2'";

    /**
     * JUnit builds a new test object per test, so each test has its own module, but the module's
     * statics are shared.
     */
    private final NtModuleImpl_U8 module = new NtModuleImpl_U8();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The neutral answer in officialAccountAnswersReachUnity turns payments off, and this puts
        // them back so that iapCanMakePayments starts true in every test.
        NtModuleImpl_U8.canMakePay = true;
        // Reset clears the curPrice and curCoin left by an earlier purchase;
        // googlePayStartsBillingAndKeepsThePrice checks that their sum is 0 afterwards.
        NtModuleImpl_U8.Reset();
    }

    /** Whether one log line holds every part. */
    private static boolean logged(String... parts) {
        // All parts must appear in the same log line, so fields asserted together must come from
        // one logEvent call and the text of its bundle.
        return ShadowLog.getLogs().stream().anyMatch(log -> Arrays.stream(parts).allMatch(log.msg::contains));
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs what the button's listener posted, such as a toast or a message to Unity,
        // before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void applicationStartupSendsChannelCodes() {
        // The test application must be MyApplication, whose appid is the "JG" that the later tests
        // expect.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        module.applicationStartup("");
        assertTrue(logged("UnitySendMessage GameData.OnNtApplicationLoaded {\"ChannelCode\":\"9S\",\"ChannelLab\":\"9S\"}"));
    }

    @Test
    public void authLoginRefreshesToken() {
        module.authLogin("user", "password");
        assertTrue(logged("refreshToken"));
    }

    @Test
    public void showExitCancelsOrFinishes() {
        module.showExit();
        assertEquals("確定退出遊戲?再次點擊取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The negative button only dismisses the dialog: the activity is not finishing, so
        // showExit can be called on it again.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        module.showExit();
        // The positive button both finishes the activity and kills the app's own process, which
        // ShadowProcess records instead of ending the test run.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void switchAccountPicksTheDialog() {
        // logout and bindAccount both open the same switch-and-bind dialog, so the count is
        // exactly 2.
        module.authSwitchAccount("logout", "");
        module.authSwitchAccount("bindAccount", "");
        assertEquals(2, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("showSwitchAndBindDialog")).count());
        // The two '|'-separated values after relateAccount reach showTransferCustomDialog in
        // order.
        module.authSwitchAccount("relateAccount|a|b", "");
        assertTrue(logged("showTransferCustomDialog a b"));
    }

    @Test
    public void officialAccountAnswersReachUnity() {
        module.authSwitchAccount("officialAccount", "");
        // NPPlayGameSDK's web-login dialog holds the account field at child 0 and the password
        // field at child 1.
        ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText("account");
        ((EditText) fields.getChildAt(1)).setText("password");
        // Result 1 sends the account and password, joined by '|', to GameData._OnGetOfficialInfo.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logged("GameData._OnGetOfficialInfo account|password"));

        module.authSwitchAccount("officialAccount", "");
        // Result -1 only toasts a failure, and payments stay allowed.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("獲取失敗", ShadowToast.getTextOfLatestToast());
        assertTrue(module.iapCanMakePayments());

        module.authSwitchAccount("officialAccount", "");
        // Result -11 toasts that Google is not bound and also turns iapCanMakePayments false, the
        // state that setUp restores.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("尚未綁定GOOGLE，請至設定綁定GOOGLE。", ShadowToast.getTextOfLatestToast());
        assertFalse(module.iapCanMakePayments());
    }

    @Test
    public void gameEventsAreLoggedWithTheirFields() {
        // Each step maps to one event: CreateCount 2 becomes Type=2 of EventRoleCreate, roleLevel
        // '7' becomes Amount=7 of EventGetLevel, AuthSuccess is logged as EventGameStart, State 1
        // and taskID 9 become Status=1 and MID=9, and FistPayEvent passes Price 30 as the price
        // argument along with Amount 300 and Currency TWD.
        module.authHandleExtraData("{'step':'CreateRole','zoneId':'s1','CreateCount':2}");
        module.authHandleExtraData("{'step':'LevelUp','zoneId':'s1','roleLevel':'7'}");
        module.authHandleExtraData("{'step':'ExitGame','zoneId':'s1'}");
        module.authHandleExtraData("{'step':'AuthSuccess','zoneId':'s1'}");
        module.authHandleExtraData("{'step':'TaskEvent','zoneId':'s1','State':1,'taskID':9}");
        module.authHandleExtraData("{'step':'DailyCheck','zoneId':'s1'}");
        module.authHandleExtraData("{'step':'FistPayEvent','zoneId':'s1','Price':30,'Amount':300}");
        assertTrue(logged("logEvent EventRoleCreate", "Type=2", "ServerID=s1"));
        assertTrue(logged("logEvent EventGetLevel", "Type=0", "Amount=7"));
        assertTrue(logged("logEvent EventGameQuit"));
        assertTrue(logged("logEvent EventGameStart", "ServerID=s1"));
        assertTrue(logged("logEvent EventMission", "Type=0", "Status=1", "MID=9"));
        assertTrue(logged("logEvent EventDailyCheck", "Amount=1"));
        assertTrue(logged("logEvent EventFirstPay price=30", "Currency=TWD", "Amount=300"));
    }

    @Test
    public void enterGameSetsToolListAndReportsVipBinding() {
        // EnterGame hands roleId and zoneId to setToolListInfo and opens the VIP dialog. Its Close
        // button (result 0) sends nothing to Unity, while Bind (result 1) reports VIPDialog to
        // GameData._OnFillInfoResult.
        module.authHandleExtraData("{'step':'EnterGame','zoneId':'s1','roleId':'r1'}");
        assertTrue(logged("setToolListInfo r1 s1"));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(logged("_OnFillInfoResult"));
        module.authHandleExtraData("{'step':'EnterGame','zoneId':'s1','roleId':'r1'}");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logged("GameData._OnFillInfoResult VIPDialog"));
    }

    @Test
    public void fiveStarReportsTheRating() {
        module.authHandleExtraData("{'step':'FiveStar','zoneId':'s1','RoleID':'r1'}");
        // The rating dialog gets orientation 0, appid JG, zoneId and RoleID, in that order.
        assertTrue(logged("rate 0 JG s1 r1"));
        // Item 4 is five stars, because NPRateBuilder answers with the index plus one and result
        // 1, and that answer reports FiveStar to Unity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertTrue(logged("GameData._OnFillInfoResult FiveStar"));
    }

    @Test
    public void badExtraDataLogsNoEventAndStillReturnsTrue() {
        // ExitGame without zoneId logs nothing, so zoneId is needed even for a step that uses no
        // other field. Text that is not JSON fails just as quietly, and both calls still return
        // true.
        assertTrue(module.authHandleExtraData("{'step':'ExitGame'}"));
        assertTrue(module.authHandleExtraData("not json"));
        assertFalse(logged("logEvent"));
    }

    @Test
    public void googlePayStartsBillingAndKeepsThePrice() {
        assertTrue(module.iapBuyProduct(GOOGLE_ORDER + "}", ""));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NicePlayGBillingV3.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(NicePlayGBillingV3.GBilling_REQUEST, started.requestCode);
        Bundle extras = started.intent.getExtras();
        assertEquals("p1", extras.getString(NicePlayGBillingV3.ItemID));
        assertEquals("u1", extras.getString(NicePlayGBillingV3.User_ID_9s));
        assertEquals("s1", extras.getString(NicePlayGBillingV3.Server));
        assertEquals("o1", extras.getString(NicePlayGBillingV3.Order));
        assertEquals("r1", extras.getString(NicePlayGBillingV3.Role));
        assertEquals("JG", extras.getString(NicePlayGBillingV3.APPID));
        // Passing true as the default makes the check fail if DebugMode is missing, so it proves
        // that the module sends false.
        assertFalse(extras.getBoolean(NicePlayGBillingV3.DebugMode, true));
        // Mount 30 and Count 300 are kept in the statics curPrice and curCoin.
        assertEquals(30, NtModuleImpl_U8.curPrice);
        assertEquals(300, NtModuleImpl_U8.curCoin);
        NtModuleImpl_U8.Reset();
        assertEquals(0, NtModuleImpl_U8.curPrice + NtModuleImpl_U8.curCoin);
    }

    @Test
    public void ecPayStartsPaymentWithItsKeys() {
        module.iapBuyProduct(ECPAY_ORDER + "}", "");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NicePlayECPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(NicePlayECPayActivity.ECPayBilling_REQUEST, started.requestCode);
        Bundle extras = started.intent.getExtras();
        // ECPay extras are keyed by the NicePlayKeys names rather than by NicePlayGBillingV3's
        // constants.
        assertEquals("JG", extras.getString(NicePlayKeys.AppID.toString()));
        assertEquals("p1", extras.getString(NicePlayKeys.Itemid.toString()));
        assertEquals("s1", extras.getString(NicePlayKeys.Serverid.toString()));
        assertEquals("u1", extras.getString(NicePlayKeys.User_ID_9s.toString()));
        assertEquals("r1", extras.getString(NicePlayKeys.Roleid.toString()));
        assertEquals("o1", extras.getString(NicePlayKeys.Orderid.toString()));
        assertEquals(30, NtModuleImpl_U8.curPrice);
        assertEquals(300, NtModuleImpl_U8.curCoin);
    }

    @Test
    public void incompleteOrUnknownOrdersStartNothing() {
        // No order carries these values, so the final asserts show that neither incomplete order
        // touched the statics.
        NtModuleImpl_U8.curPrice = 5;
        NtModuleImpl_U8.curCoin = 6;
        // Dropping Count from the Google order, or VipLevel from the ECPay one, stops each of them
        // before any activity starts. An unknown PayType starts nothing but still returns true.
        module.iapBuyProduct(GOOGLE_ORDER.replace(",'Count':300", "") + "}", "");
        module.iapBuyProduct(ECPAY_ORDER.replace(",'VipLevel':'2'", "") + "}", "");
        assertTrue(module.iapBuyProduct("{'PayType':'PT_Other'}", ""));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(5, NtModuleImpl_U8.curPrice);
        assertEquals(6, NtModuleImpl_U8.curCoin);
    }

    @Test
    public void showToastShowsItsText() {
        // showToast is public on NtModuleImpl_U8, although NtModuleImpl does not declare it.
        module.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
