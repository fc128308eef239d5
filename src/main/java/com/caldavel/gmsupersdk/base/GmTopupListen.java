/*
 * Callbacks passed to GMHelper.openGMStore; each method receives a goods description string.
 */
package com.caldavel.gmsupersdk.base;

public interface GmTopupListen {
    public void onTopupClick(String goodsJsonInfor);
    public void onPayGoods(String goodsInfor);
}
