/*
 * Request body made of a single device object. Its nested DeviceBean carries hardware, telephony
 * and OS identifiers, each a string set by its own setter.
 */
package com.almefen.ex.flying.login.data.source.remote.dto;

/**
 * Body of POST v1/temporary: only the device part.
 */
public class TempUserReqBean {
    private DeviceBean device;

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * A DeviceBean nested in this class, separate from the login DeviceBean that the session
     * requests import. Its field names are the JSON keys.
     */
    public static class DeviceBean {
        private String man;
        private String mod;
        private String board;
        /**
         * Two IMEI slots and two IMSI slots let a device report two values of each; a slot that is
         * never set stays null.
         */
        private String imei1;
        private String imei2;
        private String meid;
        private String dpid;
        private String imsi1;
        private String imsi2;
        private String os;
        private String osv;
        private String hwv;
        private String resolution;
        private String uuid;
        private String udid;
        /**
         * The only snake_case field, so its JSON key is android_id without any SerializedName
         * mapping.
         */
        private String android_id;

        public void setMan(String man) {
            this.man = man;
        }

        public void setMod(String mod) {
            this.mod = mod;
        }

        public void setBoard(String board) {
            this.board = board;
        }

        public void setImei1(String imei1) {
            this.imei1 = imei1;
        }

        public void setImei2(String imei2) {
            this.imei2 = imei2;
        }

        public void setMeid(String meid) {
            this.meid = meid;
        }

        public void setDpid(String dpid) {
            this.dpid = dpid;
        }

        public void setImsi1(String imsi1) {
            this.imsi1 = imsi1;
        }

        public void setImsi2(String imsi2) {
            this.imsi2 = imsi2;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsv(String osv) {
            this.osv = osv;
        }

        public void setHwv(String hwv) {
            this.hwv = hwv;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public void setAndroid_id(String android_id) {
            this.android_id = android_id;
        }
    }
}
