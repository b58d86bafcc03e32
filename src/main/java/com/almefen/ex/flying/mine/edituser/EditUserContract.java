/*
 * Pairs the edit-user view and presenter. The presenter takes a UserBean to save profile fields or
 * a head image, and answers through the view's callbacks.
 */
package com.almefen.ex.flying.mine.edituser;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.login.data.UserBean;

public interface EditUserContract {

	interface View extends BaseView<Presenter> {
		void updateUserMessage(int resultCode, String errMsg);

		void showLoadingDialog(String title, String message, boolean cancelable);

		void refreshView();
	}

	interface Presenter extends BasePresenter {
		void updateUser(UserBean userBean);

		void updateUserHeadImg(UserBean userBean);
	}

}
