// Stand-in for the evvitra ad SDK's feed ad reply (the SDK is not served by any registry); written for this project.
package cn.evvitra.ad.moudle.natives.model;

import cn.evvitra.ad.data.network.model.BaseData;

public class NativeFeedsData extends BaseData<NativeFeeds> {
}
