package com.quavador.aicover.loader;

import com.quavador.aicover.model.ActivityInfo;
import com.quavador.util.DateUtil;

/**
 * Process-wide holder of the current account and the device id it was issued for; all accessors
 * lock on the instance.
 */
public class SessionManager {

    private ActivityInfo account;
    private String deviceId;

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile SessionManager instance = null;

    private SessionManager() {

    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setAccount(ActivityInfo account) {
        this.account = account;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public synchronized ActivityInfo getAccount() {
        return account;
    }

    /**
     * False when no device id was set or it is empty; otherwise true only when it equals
     * today's date (DateUtil.getTodayString()): the stored value is the promo click date.
     */
    public synchronized boolean isMatchingDevice() {
        if (deviceId == null || deviceId.length() == 0) {
            return false;
        }
        return deviceId.equals(DateUtil.getTodayString());
    }

}
