/*
 * Defines both sides of the notices screen: a presenter that takes the signed-in user, plus a page
 * number and size for paging, and a view that receives notice lists, two kinds of error and the
 * end of loading.
 */
package com.almefen.ex.flying.notices;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.notices.source.data.NoticesBean;

import java.util.List;

public interface NoticesContract {
    interface Presenter extends BasePresenter {
        void loadNotices(UserBean user);

        void loadNoticesPage(UserBean user, int page, int pageSize);
    }

    interface View extends BaseView<NoticesContract.Presenter> {
        void showNotices(List<NoticesBean> notices);

        void showError(int errorCode, String errorMessage);

        void hideLoading();

        void showLoadError(int errorCode, String errorMessage);
    }
}
