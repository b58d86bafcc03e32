/*
 * Gathers a device description as twenty string fields, each with a getter and setter, filled in
 * one by one by whoever builds the bean. Only os starts with a value; every other field stays null
 * until its setter runs, and no setter checks, trims or converts its input. Besides plain names
 * such as mac, resolution, lang, board, meid and android_id, it has two numbered slots each for
 * imei and imsi, plus the short names dpid, udid, uuid, man, mod, osv, hwv, cell and gps, used
 * here as they stand.
 */
package com.almefen.ex.flying.login;

public class DeviceBean {
    private String dpid;
    private String udid;
    private String uuid;
    private String man;
    private String mod;
    private String os;
    private String osv;
    private String hwv;
    private String cell;
    private String gps;
    private String mac;
    private String resolution;
    /**
     * The 1 and 2 suffixes are two independent slots; nothing here requires the second one to be
     * filled or to differ from the first.
     */
    private String imei1;
    private String imei2;
    private String imsi1;
    private String imsi2;
    private String android_id;
    private String meid;
    private String lang;
    private String board;

    /**
     * The constructor presets os to "Android", so a bean that never calls setOs still reports it;
     * setOs can later replace it, null included.
     */
    public DeviceBean(){
        os = "Android";
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getBoard() {
        return board;
    }

    public String getCell() {
        return cell;
    }

    public String getDpid() {
        return dpid;
    }

    public String getGps() {
        return gps;
    }

    public String getHwv() {
        return hwv;
    }

    public String getImei1() {
        return imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public String getImsi1() {
        return imsi1;
    }

    public String getImsi2() {
        return imsi2;
    }

    public String getLang() {
        return lang;
    }

    public String getMac() {
        return mac;
    }

    public String getMan() {
        return man;
    }

    public String getMeid() {
        return meid;
    }

    public String getMod() {
        return mod;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUdid() {
        return udid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The getters above and setters below are direct field access, listed alphabetically, with no
     * copying or defaulting.
     */
    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setHwv(String hwv) {
        this.hwv = hwv;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setImsi1(String imsi1) {
        this.imsi1 = imsi1;
    }

    public void setImsi2(String imsi2) {
        this.imsi2 = imsi2;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMan(String man) {
        this.man = man;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
