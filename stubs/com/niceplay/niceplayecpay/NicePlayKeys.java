// Stand-in for the NicePlay SDK's ECPay extras' keys, which can't be had here.
package com.niceplay.niceplayecpay;

public enum NicePlayKeys {
    AppID, ApiKey, Itemid, Serverid, User_ID_9s, Roleid, Orderid
}
