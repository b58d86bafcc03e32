/*
 * Connects the edit-user view to the shared LoginDelegate singleton. Each update call shows a
 * cancelable loading dialog and hands the UserBean to the delegate. A listener created for that
 * call then reports the outcome back to the view.
 */
package com.almefen.ex.flying.mine.edituser;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.UserRepository;

public class EditUserPresenter implements EditUserContract.Presenter {

	private EditUserContract.View view;

	public EditUserPresenter(@NonNull UserRepository userRepository, @NonNull EditUserContract.View view) {
		// Sets the repository on the process-wide delegate, replacing whatever repository an
		// earlier caller installed.
		LoginDelegate.getInstance().setUserRepository(userRepository);
		this.view = Preconditions.checkNotNull(view, "edit user info view cannot be null!");
		this.view.setPresenter(this);
	}

	@Override
	public void destroy() {

	}

	@Override
	public void start() {

	}

	@Override
	public void updateUser(UserBean userBean) {
		view.showLoadingDialog("", "", true);
		LoginDelegate.getInstance().updateUser(userBean, new UserUpdateListener());
	}

	@Override
	public void updateUserHeadImg(UserBean userBean) {
		view.showLoadingDialog("", "", true);
		LoginDelegate.getInstance().updateUserHeadImg(userBean, new HeadImgUpdateListener());
	}

	private class UserUpdateListener implements LoginDelegate.OnUserUpdateListener{

		@Override
		public void onSuccess() {
			// Success is signalled as result code 0 with an empty message, and only after the view
			// has been refreshed.
			view.refreshView();
			view.updateUserMessage(0, "");
		}

		@Override
		public void onFailed(int code, String msg) {
			// Failure passes the delegate's code and message through unchanged and does not call
			// refreshView.
			view.updateUserMessage(code, msg);
		}

	}

	private class HeadImgUpdateListener implements LoginDelegate.OnUserUpdateHeadImgListener {
		@Override
		public void onSuccess(UserBean user) {
			view.refreshView();
			view.updateUserMessage(0, "");
		}

		@Override
		public void onFailed(int code, String msg) {
			view.updateUserMessage(code, msg);
		}
	}

}
