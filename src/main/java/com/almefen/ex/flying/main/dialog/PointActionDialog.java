/*
 * Shows the main image of the first entry in a list of point actions inside a dialog, and passes
 * that entry's URL to a listener when the image is tapped. The constructor builds and fills the
 * whole view at once, so the list must already hold at least one entry when the dialog is created.
 * showWithSize then shows the dialog and resizes the image, and a close row only dismisses it.
 */
package com.almefen.ex.flying.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.util.ImageLoader;

import java.util.List;

public class PointActionDialog extends AlertDialog {

  private Context context;
  private List<PointActionBean> actions;
  /**
   * Kept as a field so that showWithSize can resize the image after initView has built it.
   */
  ImageView actionImage;
  private OnActionClickListener listener;

  public PointActionDialog(Context context, List<PointActionBean> actions) {
    super(context, R.style.PointActionAlertDialog);
    this.context = context;
    this.actions = actions;
    initView();
  }

  private void initView() {
    setCanceledOnTouchOutside(true);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_point_actions, null);
    setView(view);
    LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
    deleteLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    actionImage = (ImageView) view.findViewById(R.id.iv_video);
    actionImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read at tap time, so it may be set before or after showing. With none
        // set, the tap does nothing and the dialog stays open.
        if (null != listener) {
          listener.onActionClick(actions.get(0).getUrl());
        }
      }
    });

    // Only the first action's main image is loaded; entries after index 0 are never read.
    ImageLoader.loadRoundImage(context, 5, actionImage, actions.get(0).getMain_img());
  }

  public void showWithSize(int width, int height) {
    // The dialog is shown first, and then the image's existing layout params are overwritten.
    // setLayoutParams requests a new layout at the given width and height.
    super.show();
    ViewGroup.LayoutParams layoutParams = actionImage.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    actionImage.setLayoutParams(layoutParams);
  }

  public void setListener(OnActionClickListener listener) {
    this.listener = listener;
  }

  public interface OnActionClickListener {
    void onActionClick(String url);
  }
}
