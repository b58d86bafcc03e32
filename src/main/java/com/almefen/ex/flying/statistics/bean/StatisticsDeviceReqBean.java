/*
 * Request body for the device record upload; reportDevice copies the three identifiers into it
 * from the collected DeviceBean.
 */
package com.almefen.ex.flying.statistics.bean;

public class StatisticsDeviceReqBean {
    private String android_id;
    private String udid;
    private String uuid;

    public String getAndroid_id() {
        return android_id;
    }

    public String getUdid() {
        return udid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
