// Stand-in for the evvitra ad SDK's banner ad view (the SDK is not served by any registry); written for this project.
// An empty view: no banner ever arrives to be shown in it.
package cn.evvitra.ad.moudle.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public void onDestroy() {
        removeAllViews();
    }
}
