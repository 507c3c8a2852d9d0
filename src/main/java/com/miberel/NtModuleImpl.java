/*
 * Abstract contract with no state or code of its own: start-up, login and token refresh, account
 * switching, exit, game-event reports and purchases, each taking the game's request as strings
 * (plain words or JSON), and the boolean ones answering the game directly.
 */
package com.miberel;

/**
 * What the game's Unity side calls on a channel's module; NtModuleImpl_U8 answers it through the
 * NicePlay SDK.
 */
public abstract class NtModuleImpl {
    public abstract void reinitialize();

    public abstract void onRefreshToken();

    public abstract void applicationStartup(String arg0);

    public abstract void authLoginAnonymous(String arg0, String arg1);

    public abstract void authLogin(String arg0, String arg1);

    public abstract boolean authIsLogined();

    public abstract String authGetNickname();

    public abstract boolean authIsGuest();

    public abstract void authEnterPlatform();

    public abstract void authLogined(int code);

    public abstract void authRoleCreated(int code);

    public abstract void authEnterAppBBS();

    public abstract void showExit();

    /**
     * The request picks the action: logout, bindAccount, officialAccount, or relateAccount
     * followed by two '|'-separated values.
     */
    public abstract void authSwitchAccount(String request, String arg1);

    public abstract boolean authHandleExtraData(String extraData);

    public abstract boolean iapCanMakePayments();

    public abstract void iapFinishOrder(String arg0);

    public abstract boolean iapBuyProduct(String order, String arg1);
}
