/*
 * Collects free-text feedback and posts it to the server for the logged-in user. onCreate styles
 * the status bar, shows the top-bar right view and opens the keyboard on the text field. The
 * submit click rejects blank text, sends the rest over RxJava on the IO scheduler, and handles the
 * reply on the main thread. The screen closes only when the server returns code 0. Analytics page
 * tracking runs in onResume and onPause only while AppEnvironment enables it.
 */
package com.almefen.ex.flying.mine.feedback;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.mine.widget.LinesEditView;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.StatusBarUtil;
import com.almefen.ex.flying.util.StringUtils;
import com.almefen.ex.flying.util.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends BaseActivity {

	@Bind(R.id.ev_feed_back_item) LinesEditView evFeedBackItem;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		ButterKnife.bind(this);
		StatusBarUtil.setTranslucentStatus(this, true);
		StatusBarUtil.setFitsSystemWindows(this);
		StatusBarUtil.setStatusBarDarkFont(this, true);
		initTopBar(getString(R.string.mine_feedback));
		tvTopBarRightView.setVisibility(View.VISIBLE);
		showKeyboard();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause mirror the start and resume calls in onResume under the same check,
		// so the tracking calls stay paired while that setting is unchanged.
		if (AppEnvironment.isAnalyticsEnabled(this)) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppEnvironment.isAnalyticsEnabled(this)) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	private void submitFeedback(String feedback) {
		final FeedBackApi feedBackApi = RetrofitClient.getInstance().createSecondaryService(FeedBackApi.class);
		FeedBackReqBean reqBean = new FeedBackReqBean();
		reqBean.setFeedback(feedback);
		// The uid and access token are read from the stored user at send time and travel as query
		// parameters, while the text goes in the request body.
		feedBackApi.submitFeedback(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), reqBean)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<RespBean>() {
					@Override public void onCompleted() {}

					// A transport or parse error is only logged; no toast appears and the screen
					// stays open.
					@Override public void onError(Throwable e) { Log.e(activityTag, "onError: "); }

					@Override public void onNext(RespBean response) {
						handleResponse(response);
					}
				});
	}

	private void handleResponse(RespBean response) {
        if (response.getCode() == 0) {
        	ToastUtil.show(FeedBackActivity.this, R.string.mine_feedback_toast,
					Toast.LENGTH_SHORT);
			finish();
        } else {
        	// Falls back to a local message when StringUtils reports the server's errmsg as empty.
        	String message = response.getErrmsg();
        	if (StringUtils.isEmpty(message)) {
        		message = getString(R.string.mine_feedback_err);
			}
			ToastUtil.show(FeedBackActivity.this, message,
					Toast.LENGTH_SHORT);
        }
	}

	@OnClick(R.id.iv_top_bar_submit) public void onViewClicked() {
		// Blank means empty after trimming, so "  " is rejected, but accepted text is sent
		// untrimmed.
		if (evFeedBackItem.getContentText().trim().length() == 0) {
			ToastUtil.show(FeedBackActivity.this, R.string.mine_feedback_empty, Toast.LENGTH_SHORT);
		} else {
			// The screen stays open until the server accepts the text, so a refused one can be resent.
			submitFeedback(evFeedBackItem.getContentText());
		}
	}

	//弹出键盘
	public void showKeyboard() {
		if (evFeedBackItem != null) {
			//设置可获得焦点
			evFeedBackItem.getContentTextView().setFocusable(true);
			evFeedBackItem.getContentTextView().setFocusableInTouchMode(true);
			//请求获得焦点
			evFeedBackItem.getContentTextView().requestFocus();
			//调用系统输入法
			InputMethodManager inputManager = (InputMethodManager)
					evFeedBackItem.getContentTextView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(evFeedBackItem.getContentTextView(), 0);

			// Places the cursor after any existing text.
			evFeedBackItem.getContentTextView().setSelection(evFeedBackItem.getContentTextView().getText().length());
		}
	}
}
