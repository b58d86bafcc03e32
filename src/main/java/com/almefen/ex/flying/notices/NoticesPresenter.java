/*
 * Passes notice requests from the view to the NoticesRepository singleton and reports results back
 * to the same view. The constructor hands itself to the view through setPresenter, so creating it
 * is all the wiring needed. Each callback calls the view directly when the repository answers.
 */
package com.almefen.ex.flying.notices;

import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.notices.source.NoticesRepository;
import com.almefen.ex.flying.notices.source.data.NoticesBean;

import java.util.List;

public class NoticesPresenter implements NoticesContract.Presenter {
    private NoticesContract.View view;

    public NoticesPresenter(NoticesContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadNotices(UserBean user) {
        // Calls the repository's markAllRead rather than fetching a list; success only ends the
        // loading state, and failure goes to showError.
        NoticesRepository.getInstance().markAllRead(user, new NoticesRepository.VoidCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                view.showError(errorCode, msg);
            }

            @Override
            public void onSuccess() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadNoticesPage(UserBean user, int page, int pageSize) {
        // Page results go to showNotices, which appends them, and errors go to showLoadError.
        NoticesRepository.getInstance().loadNotices(user, page, pageSize, new NoticesRepository.NoticesCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                view.showLoadError(errorCode, msg);
            }

            @Override
            public void onSuccess(List<NoticesBean> notices) {
                view.showNotices(notices);
            }
        });

    }

}
