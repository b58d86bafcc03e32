// Stand-in for the ad SDK's shrunk (shaded OkHttp) response type cn.evvitra.ad.libs.okhttp3.ad; written for this project.
// It carries the downloaded body that FileUtil.writeCache stores.
package cn.evvitra.ad.libs.okhttp3;

import java.io.InputStream;

public class ad {

    private final InputStream byteStream;

    public ad(InputStream byteStream) {
        this.byteStream = byteStream;
    }

    public InputStream byteStream() {
        return byteStream;
    }
}
