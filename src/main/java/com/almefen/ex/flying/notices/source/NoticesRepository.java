/*
 * Sends notice requests through the NoticesService proxy and turns each Rx reply into one callback
 * call. Every method follows the same path: the request runs on the io scheduler, the result comes
 * back on the Android main thread, a reply with code 0 goes to the success method, and any other
 * code goes to onError with the server's errmsg. Transport failures are logged and mapped to a
 * code and message by RetrofitClient.toApiException. All callbacks therefore run on the main
 * thread, and each request ends in exactly one callback call.
 */
package com.almefen.ex.flying.notices.source;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.notices.source.data.NoticeCommentBean;
import com.almefen.ex.flying.notices.source.data.NoticesBean;
import com.almefen.ex.flying.notices.source.data.NoticesRespBean;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * des:通知消息网络请求. Code 0 means success; any other code goes to onError with the server's
 * errmsg, and transport failures are mapped by RetrofitClient.toApiException.
 */
public class NoticesRepository {
    private static final String TAG = "NoticesRepository";

    /**
     * volatile makes another thread see a fully built instance once the reference is no longer
     * null, which the double-checked getInstance relies on.
     */
    private static volatile NoticesRepository instance = null;

    /**
     * Package-private, and set once in the constructor; it is the only path to the notice
     * endpoints.
     */
    NoticesService api;

    private NoticesRepository() {
        // RetrofitClient must be usable the first time getInstance is called, because the service
        // is created here and never recreated.
        api = RetrofitClient.getInstance().createSecondaryService(NoticesService.class);
    }

    public static NoticesRepository getInstance() {
        // Double-checked locking: the unlocked test avoids taking the lock after creation, and the
        // locked test stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (NoticesRepository.class) {
                if (instance == null) {
                    instance = new NoticesRepository();
                }
            }
        }
        return instance;
    }

    public interface VoidCallback {
        void onError(int errorCode, String msg);

        void onSuccess();
    }

    public interface NoticesCallback {
        void onError(int errorCode, String msg);

        void onSuccess(List<NoticesBean> notices);
    }

    public interface CommentCallback {
        void onSuccess(NoticeCommentBean noticeCommentBean);

        void onError(int errorCode, String msg);
    }

    public interface CountCallback {
        void onCountLoaded(int count);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * 未读通知数
     */
    public void loadUnreadCount(UserBean user, final CountCallback callback) {
        // user must not be null, because its uid and access token are read before the request
        // starts.
        api.getUnreadCount(user.getUid(), user.getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBean<Integer>>() {
                    // Left empty because onNext has already reported the result.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message of the throwable is logged, so the original stack trace
                        // is not kept in the log.
                        Logger.error(TAG, "loadUnreadCount onError", new Exception(e.getMessage()));
                        RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                        callback.onError(exception.code, exception.message);
                    }

                    @Override
                    public void onNext(RespBean<Integer> result) {
                        if (result.getCode() == 0) {
                            // The count is carried in the collections field of the generic reply,
                            // not in a field of its own.
                            callback.onCountLoaded(result.collections);
                        } else {
                            callback.onError(result.getCode(), result.getErrmsg());
                        }
                    }
                });
    }

    /**
     * 分页加载通知, page从0开始
     */
    public void loadNotices(UserBean user, int page, int pageSize, final NoticesCallback callback) {
        Logger.debug(TAG, "loadNotices page:" + page + "..uid:" + user.getUid());
        api.getNotices(user.getUid(), user.getAccessToken(), page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NoticesRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "loadNotices onError", new Exception(e.getMessage()));
                        RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                        callback.onError(exception.code, exception.message);
                    }

                    @Override
                    public void onNext(NoticesRespBean result) {
                        if (result.getCode() == 0) {
                            // The list is passed on as it is, so on success the callback receives
                            // whatever collections holds for that page.
                            callback.onSuccess(result.getCollections());
                        } else {
                            callback.onError(result.getCode(), result.getErrmsg());
                        }
                    }
                });
    }

    /**
     * 全部标记为已读
     */
    public void markAllRead(UserBean user, final VoidCallback callback) {
        api.markAllRead(user.getUid(), user.getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "markAllRead onError", new Exception(e.getMessage()));
                        RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                        callback.onError(exception.code, exception.message);
                    }

                    @Override
                    public void onNext(RespBean<Object> result) {
                        if (result.getCode() == 0) {
                            // The reply body carries no data here, so success is only the code
                            // being 0.
                            callback.onSuccess();
                        } else {
                            callback.onError(result.getCode(), result.getErrmsg());
                        }
                    }
                });
    }

    /**
     * 通知对应的评论详情及其所属内容
     */
    public void loadComment(UserBean user, long commentId, long replyId, final CommentCallback callback) {
        api.getComment(user.getUid(), user.getAccessToken(), commentId, replyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NoticeCommentBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "loadComment onError", new Exception(e.getMessage()));
                        RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                        callback.onError(exception.code, exception.message);
                    }

                    @Override
                    public void onNext(NoticeCommentBean result) {
                        if (result.getCode() == 0) {
                            // The whole reply bean is handed over, because it holds the comment
                            // details as well as its status fields.
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result.getCode(), result.getErrmsg());
                        }
                    }
                });
    }
}
