/*
 * Shows the title and rounded thumbnail of the first video in a list inside a dialog, and passes
 * that video's id to a listener when the video frame is tapped. Every view is found and filled in
 * the constructor, so the list needs at least one entry before the dialog is built. A close row
 * only dismisses the dialog and calls no listener.
 */
package com.almefen.ex.flying.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.util.ImageLoader;

import java.util.List;

/**
 * 必看视频的对话框
 */

public class VideoDialog extends AlertDialog {

  private Context context;
  private List<VideoBean> videos;
  private OnVideoClickListener listener;

  public VideoDialog(Context context, List<VideoBean> videos) {
    super(context, R.style.MustSeeAlertDialog);
    this.context = context;
    this.videos = videos;
    initView();
  }

  private void initView() {
    setCanceledOnTouchOutside(true);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_must_see, null);
    setView(view);
    LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
    deleteLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    FrameLayout videoFrame = (FrameLayout) view.findViewById(R.id.frame_video);
    videoFrame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is looked up at tap time, so setListener may come after the dialog is
        // shown. Without a listener, the tap is ignored and the dialog stays open.
        if (null != listener) {
          listener.onVideoClick(videos.get(0).getVid());
        }
      }
    });
    TextView titleText = (TextView) view.findViewById(R.id.tv_video_title);
    ImageView thumbImg = (ImageView) view.findViewById(R.id.iv_video);

    // Only index 0 supplies the title and thumbnail; any further videos in the list are ignored.
    titleText.setText(videos.get(0).getTitle());
    ImageLoader.loadRoundImage(context, 15, thumbImg, videos.get(0).getThumb());
  }

  public void setListener(OnVideoClickListener listener) {
    this.listener = listener;
  }

  public interface OnVideoClickListener {
    void onVideoClick(long vid);
  }
}
