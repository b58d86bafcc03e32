// Stand-in for the evvitra ad SDK's native ad status listener (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.moudle.natives;

import cn.evvitra.ad.moudle.natives.model.NativeAdStateData;

public interface NativeAdStatusChangeListener {

    void onAdStatusChange(NativeAdStateData data);
}
