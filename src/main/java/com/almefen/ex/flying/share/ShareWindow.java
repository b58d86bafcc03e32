/*
 * Builds a bottom share sheet as a vertical LinearLayout of text rows, with the collect row only
 * when vid is positive. Each WeChat tap makes a new share presenter, which stays in the presenter
 * field until a share result callback or a missing WeChat app releases it, so there is only ever
 * one at a time. The collect row flips collect_state on the same VideoBean the caller passed in,
 * sends the new state to CollectManager, and tells the remove listener. Share success adds to the
 * bean's sharenum, so callers that hold the bean see the change.
 */
package com.almefen.ex.flying.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.collect.CollectManager;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.vendor.VendorLoginContract;
import com.almefen.ex.flying.login.vendor.VendorSharePresenter;
import com.almefen.ex.flying.login.vendor.WxApiHolder;
import com.rumedia.library.log.Logger;

/**
 * Share sheet for a video, or for the app itself (vid -1). WeChat friend and moments send the
 * share through VendorSharePresenter; its reply from WeChat counts the share on the bean and
 * fires ShareActionCallback.onShared. For a real video the sheet also collects or uncollects it
 * and then reports the bean to ShareRemoveListener.onRemove.
 */
public class ShareWindow extends PopupWindow implements VendorLoginContract.LoginView {
    private static final String TAG = "ShareWindow";
    /**
     * Link shared for the app itself, which has no video url.
     */
    private static final String APP_SHARE_URL = "https://pages.example/";

    /**
     * Kept for building rows and for the resources and app info used when sharing.
     */
    private Context context;
    private VideoBean videoBean;
    private String description;
    /**
     * Set only through setPresenter; it is not null from the start of a share until release.
     */
    private VendorLoginContract.LoginPresenter presenter;
    private ShareActionCallback shareActionCallback;
    private ShareRemoveListener removeListener;

    public ShareWindow(Context context, VideoBean videoBean) {
        this(context, videoBean, null);
    }

    /**
     * description may be null, as the two-argument constructor passes, and it goes to the
     * presenter as it is.
     */
    public ShareWindow(Context context, VideoBean videoBean, String description) {
        super(context);
        this.context = context;
        this.videoBean = videoBean;
        this.description = description;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addItem(content, context.getString(R.string.share_wechat_session), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(false);
            }
        });
        addItem(content, context.getString(R.string.share_wechat_timeline), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(true);
            }
        });
        // A vid of 0 or less, such as -1 for the app itself, hides the collect row. Its label is
        // fixed here from collect_state, where 1 gives the uncollect text, and the window closes
        // after a toggle, so the label is never stale.
        if (videoBean.getVid() > 0) {
            addItem(content, context.getString(videoBean.getCollect_state() == 1 ? R.string.share_uncollect : R.string.share_collect),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeCollectState();
                        }
                    });
        }
        addItem(content, context.getString(R.string.share_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is transparent so that outside taps can dismiss the popup, while each
        // row's look comes from the white content layout.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addItem(LinearLayout content, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        // Turns 14dp into pixels; at density 3.0 that is 42px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setText(text);
        item.setOnClickListener(listener);
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setShareActionCallback(ShareActionCallback shareActionCallback) {
        this.shareActionCallback = shareActionCallback;
    }

    public void setRemoveListener(ShareRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * The presenter listens for the WeChat reply from now until it arrives; without the WeChat app
     * nothing is sent and no reply will come.
     */
    private void shareToWeChat(boolean timeline) {
        // Releasing first stops an earlier share's presenter from still waiting for a reply when a
        // second tap comes.
        releasePresenter();
        // The presenter field is read on the next lines, so it must have been set through
        // setPresenter by the time this constructor returns.
        new VendorSharePresenter(LoginDelegate.getInstance().getUserRepository(), this);
        String link = videoBean.getVid() > 0 ? videoBean.getVideo_url() : APP_SHARE_URL;
        // The app's launcher icon resource id serves as the share thumbnail.
        int thumbId = context.getApplicationInfo().icon;
        if (timeline) {
            presenter.shareToTimeline(context, thumbId, null, videoBean.getTitle(), description, link, null);
        } else {
            presenter.shareToSession(context, thumbId, null, videoBean.getTitle(), description, link, null);
        }
        // The check comes after the send: without the WeChat app no reply will come, so the
        // presenter is released now instead of waiting.
        if (!WxApiHolder.getWxApi(context).isWXAppInstalled()) {
            releasePresenter();
        }
        dismiss();
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    private void changeCollectState() {
        // Example: state 1 (collected) becomes 0, and any other value becomes 1. The bean is
        // updated before the request, so onRemove already sees the new state.
        int collectState = videoBean.getCollect_state() == 1 ? 0 : 1;
        videoBean.setCollect_state(collectState);
        // Needs a loaded user, because uid and access token are read from loadUser without a null
        // check.
        CollectManager.getInstance().markCollectState(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(), videoBean.getVid(), collectState == 1);
        if (removeListener != null) {
            removeListener.onRemove(videoBean);
        }
        dismiss();
    }

    @Override
    public void setPresenter(VendorLoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
        // The presenter starts as soon as it is attached, before shareToWeChat sends anything
        // through it.
        presenter.start();
    }

    @Override
    public void onSharedCompleted() {
        Logger.debug(TAG, "share completed, vid:" + videoBean.getVid());
        // Releasing before the callback leaves no presenter waiting if the callback starts another
        // share.
        releasePresenter();
        if (videoBean.getVid() > 0) {
            // The app share (vid -1) has no video to count, so only a real video's sharenum goes
            // up.
            videoBean.setSharenum(videoBean.getSharenum() + 1);
        }
        if (shareActionCallback != null) {
            shareActionCallback.onShared();
        }
    }

    @Override
    public void onSharedError(int errorCode) {
        Logger.debug(TAG, "share error:" + errorCode);
        // Errors and cancels only release the presenter; the bean and the callbacks are left
        // untouched.
        releasePresenter();
    }

    @Override
    public void onSharedUserCancel() {
        Logger.debug(TAG, "share cancelled");
        releasePresenter();
    }

    // The window only shares; the login callbacks of the shared presenter are not used.
    @Override
    public void onLoginProgressing() {
    }

    @Override
    public void onLoginCompleted(UserBean userBean) {
    }

    @Override
    public void onLoginError(int errorCode) {
    }

    @Override
    public void onLoginUserCancel() {
    }

    @Override
    public void onLoginAuthDenied() {
    }

    public interface ShareActionCallback {
        void onShared();
    }

    public interface ShareRemoveListener {
        void onRemove(VideoBean videoBean);
    }
}
