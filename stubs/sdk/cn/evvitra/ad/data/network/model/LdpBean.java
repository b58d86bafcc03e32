// Stand-in for the evvitra ad SDK's landing-page (ldp) reply model (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.data.network.model;

public class LdpBean {

    private int ret;
    private Data data;

    public int getRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String clickid;
        private String dstlink;

        public String getClickid() {
            return clickid;
        }

        public String getDstlink() {
            return dstlink;
        }
    }
}
