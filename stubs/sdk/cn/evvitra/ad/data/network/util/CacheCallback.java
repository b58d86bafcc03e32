// Stand-in for the evvitra ad SDK's download callback (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.data.network.util;

import cn.evvitra.ad.libs.okhttp3.ad;

public interface CacheCallback {

    void onError();

    void onSuccess(ad response);
}
