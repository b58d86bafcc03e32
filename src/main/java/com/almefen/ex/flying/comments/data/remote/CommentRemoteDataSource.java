/*
 * Sends comment and reply requests for one content id to the server through a Retrofit-created
 * CommentService, and turns each answer into a callback. Every method builds its request and runs
 * the network call on the io scheduler, with the result delivered on the Android main thread. A
 * response code of 0 becomes onSuccess with the matching payload, and a nonzero code becomes
 * onError with the server's code and errmsg. A thrown error is first converted by
 * RetrofitClient.toApiException into a code and message. The two like-state updates take no
 * callback and only log failures, and all callers share one lazily created instance.
 */
package com.almefen.ex.flying.comments.data.remote;

import android.util.Log;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeReqBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean;
import com.almefen.ex.flying.comments.data.bean.CommentReqBean;
import com.almefen.ex.flying.comments.data.bean.CommentsLikeIdRespBean;
import com.almefen.ex.flying.comments.data.bean.CommentsRespBean;
import com.almefen.ex.flying.comments.data.bean.ReplyLikeReqBean;
import com.almefen.ex.flying.network.RetrofitClient;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The public methods all return void and hand results back only through the callback objects
 * passed in, so callers never deal with the Rx observables used inside.
 */
public class CommentRemoteDataSource implements CommentApi {

    /**
     * Shared instance; it stays null until the first getInstance call creates it.
     */
    private static CommentRemoteDataSource instance = null;

    /**
     * Created once in the constructor and reused by every request in this class. It is
     * package-private, so other classes in this package can reach the service directly.
     */
    CommentService commentService;

    /**
     * The constructor is private, so instances come only from getInstance and the Retrofit service
     * proxy is built once rather than per request.
     */
    private CommentRemoteDataSource() {
        commentService = RetrofitClient.getInstance().createService(CommentService.class);
    }

    public static CommentRemoteDataSource getInstance() {
        // On the first call this creates the instance; every later call returns that same object.
        if (instance == null) {
            instance = new CommentRemoteDataSource();
        }
        return instance;
    }

    /**
     * Loads one page of comments for content cid. page and pageSize are forwarded unchanged, and
     * on code 0 the callback receives response.getCommentList().
     */
    @Override
    public void fetchCommentList(long uid, String accessToken, long cid, long page, int pageSize, CommentListCallback callback) {
        // Written through android Log at error level. This is separate from the Logger calls that
        // record the response below.
        Log.e("CommentRemoteDataSource", "getCommentsList: " + uid + "," + cid + "," + page);
        // subscribeOn moves the HTTP call off the caller's thread onto the io scheduler. observeOn
        // then makes every Subscriber method below run on the main thread, so callbacks may touch
        // views. The Subscription returned by subscribe is not stored, so this class cannot cancel
        // the request once started.
        commentService.getComments(uid, accessToken, cid, page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommentsRespBean>() {
            // Empty because every outcome is already reported from onNext or onError; completion
            // after the single response needs no further action.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Converts whatever Throwable the chain raised into the code and message
                // RetrofitClient defines. Callers therefore get the same onError(code, message)
                // shape as for an error code returned by the server.
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                // Only the message is wrapped in a new Exception, so the logged stack trace points
                // at this line rather than at the place the failure was thrown.
                Logger.error("CommentRemoteDataSource", "get comments onError", new Exception(e.getMessage()));
                callback.onError(apiException.code, apiException.message);
            }

            @Override
            public void onNext(CommentsRespBean response) {
                Logger.info("CommentRemoteDataSource", "get comments, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg());
                // Code 0 is the only success value tested. For example, code 0 with a list of 10
                // comments calls onSuccess with those 10, while code 5 calls onError(5, errmsg)
                // and no list is passed on.
                if (response.getCode() == 0) {
                    Log.e("CommentRemoteDataSource", "get comments " + response.getCommentList());
                    callback.onSuccess(response.getCommentList());
                } else {
                    callback.onError(response.getCode(), response.getErrmsg());
                }
            }
        });
    }

    /**
     * Same flow as fetchCommentList, but scoped to the replies of one comment. Both cid and
     * commentId go to getCommentReplies, and replies return through the same CommentListCallback
     * via getCommentList().
     */
    @Override
    public void fetchReplyList(long uid, String accessToken, long cid, long commentId, long page, int pageSize, CommentListCallback callback) {
        // The value labelled lastReplyId in this log is the page argument.
        Log.e("CommentRemoteDataSource", "getCommentReplysList:cid " + cid + ",commentId "
                + commentId + ",lastReplyId  " + page + ",pageSize " + pageSize);
        commentService.getCommentReplies(uid, accessToken, cid, commentId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentsRespBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("CommentRemoteDataSource", "get comments reply onError", new Exception(e.getMessage()));
                        callback.onError(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(CommentsRespBean response) {
                        Logger.info("CommentRemoteDataSource", "get comments reply, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg() + "getCommentList" + response.getCommentList());
                        if (response.getCode() == 0) {
                            callback.onSuccess(response.getCommentList());
                        } else {
                            callback.onError(response.getCode(), response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Loads one page of the users who liked commentId.
     */
    @Override
    public void fetchCommentLikeUsers(long uid, String accessToken, long cid, long commentId, long page, int pageSize, LikeUserListCallback callback) {
        // Results reach a LikeUserListCallback as getCommentLikeUserBeanList(). Unlike most
        // methods here, neither the request nor a failure is written to the log.
        commentService.getCommentLikeUsers(uid, accessToken, cid, commentId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentLikeUserRespBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        callback.onError(apiException.code, apiException.message);
                    }

                    // Code 0 goes to onSuccess; any other code is reported to onError.
                    @Override
                    public void onNext(CommentLikeUserRespBean response) {
                        if (response.getCode() == 0) {
                            callback.onSuccess(response.getCommentLikeUserBeanList());
                        } else {
                            callback.onError(response.getCode(), response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Posts a reply to comment commentId on content vid. commentUid and beReplyedUid are sent as
     * separate body fields, and on code 0 the callback receives the id from getReplyId() rather
     * than a list.
     */
    @Override
    public void publishReply(long uid, String accessToken, long vid, long commentUid, long commentId, long beReplyedUid, String content, IdCallback callback) {
        // The body carries every argument except uid and accessToken, which addReply takes as its
        // own parameters.
        CommentReqBean commentReqBean = new CommentReqBean();
        commentReqBean.setVid(vid);
        commentReqBean.setCommentUid(commentUid);
        commentReqBean.setCommentId(commentId);
        commentReqBean.setContent(content);
        commentReqBean.setBeReplyedUid(beReplyedUid);

        commentService.addReply(uid, accessToken, commentReqBean)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommentsRespBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                Logger.error("CommentRemoteDataSource", "saveCommentReply onError", new Exception(e.getMessage()));
                callback.onError(apiException.code, apiException.message);
            }

            @Override
            public void onNext(CommentsRespBean response) {
                Logger.info("CommentRemoteDataSource", "saveCommentReply, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg());
                if (response.getCode() == 0) {
                    callback.onSuccess(response.getReplyId());
                } else {
                    callback.onError(response.getCode(), response.getErrmsg());
                }
            }
        });
    }

    /**
     * Deletes one reply. replyId is passed to deleteReply as its own first argument, while cid and
     * commentId travel in the request body.
     */
    @Override
    public void deleteReply(long uid, String accessToken, long cid, long commentId, long replyId, SuccessCallback callback) {
        Log.e("CommentRemoteDataSource", "deleteCommentReplysList:cid "
                + cid + ",commentId " + commentId + ",replyId  " + replyId);
        CommentReqBean commentReqBean = new CommentReqBean();
        // cid is stored in the body's vid field, the same mapping every request bean in this class
        // uses for the content id.
        commentReqBean.setVid(cid);
        commentReqBean.setCommentId(commentId);
        commentService.deleteReply(replyId, uid, accessToken, commentReqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentsRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("CommentRemoteDataSource", "delete comment onError", new Exception(e.getMessage()));
                        callback.onError(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(CommentsRespBean response) {
                        Logger.info("CommentRemoteDataSource", "delete comment, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg());
                        if (response.getCode() == 0) {
                            // SuccessCallback carries no payload; a response code of 0 is the only
                            // signal that the delete was accepted.
                            callback.onSuccess();
                        } else {
                            callback.onError(response.getCode(), response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Deletes a comment. commentId goes to the service as a separate argument, and the body
     * carries only the content id, set as vid.
     */
    @Override
    public void deleteComment(long uid, String accessToken, long cid, long commentId, SuccessCallback callback) {
        CommentReqBean commentReqBean = new CommentReqBean();
        commentReqBean.setVid(cid);
        Log.e("CommentRemoteDataSource", "deleteComment: " + uid + "," + cid + "," + commentId);

        commentService.deleteComment(commentId, uid, accessToken, commentReqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentsRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("CommentRemoteDataSource", "delete comment onError", new Exception(e.getMessage()));
                        callback.onError(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(CommentsRespBean response) {
                        Logger.info("CommentRemoteDataSource", "delete comment, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg());
                        if (response.getCode() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onError(response.getCode(), response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Fetches the reply-like id list for commentId on content cid through getReplyLikeIds. On code
     * 0, getCollections() is handed to the IdListCallback.
     */
    @Override
    public void fetchLikeIds(long uid, String accessToken, long cid, long commentId, IdListCallback callback) {
        Log.e("CommentRemoteDataSource", "getCommentReplyIdLikeList:cid "
                + cid + ",commentId " + commentId);
        commentService.getReplyLikeIds(uid, accessToken, cid, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentsLikeIdRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("CommentRemoteDataSource", "getCommentReplyIdLikeList onError", new Exception(e.getMessage()));
                        callback.onError(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(CommentsLikeIdRespBean response) {
                        Logger.info("CommentRemoteDataSource", "getCommentReplyIdLikeList, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg() + ",CommentReplyIdLikeList" + response.getCollections());
                        if (response.getCode() == 0) {
                            callback.onSuccess(response.getCollections());
                        } else {
                            callback.onError(response.getCode(), response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Sends the whole replyIds list in one request: to addReplyLike when isLike is true, otherwise
     * to removeReplyLike. No callback is involved, so the caller learns nothing of the outcome
     * beyond what is logged.
     */
    @Override
    public void updateReplyLikeState(long uid, String accessToken, long cid, long commentId, List<Long> replyIds, boolean isLike) {
        Log.e("CommentRemoteDataSource", "getCommentReplysList:cid "
                + cid + ",commentId " + commentId + ",commentLikeIds  " + replyIds);
        // The branches shape the request differently. Adding puts commentId inside the body, while
        // removing passes commentId as a separate service argument and leaves it out of the body.
        if (isLike) {
            ReplyLikeReqBean replyLikeReqBean = new ReplyLikeReqBean();
            replyLikeReqBean.setVid(cid);
            replyLikeReqBean.setCommentId(commentId);
            replyLikeReqBean.setReplyIdList(replyIds);
            commentService.addReplyLike(uid, accessToken, replyLikeReqBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RespBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                            Logger.error("CommentRemoteDataSource", "praiseComment onError", new Exception(e.getMessage()));
                        }

                        @Override
                        public void onNext(RespBean response) {
                            // The response is logged with its code whatever that code is; a
                            // nonzero code is not treated as an error here.
                            Logger.info("CommentRemoteDataSource", "praiseComment success code" + response.getCode()
                                    + "msg" + response.getErrmsg());
                        }
                    });
        } else {
            // Both branches set vid from cid and attach the same replyIds list. With ids 7 and 9,
            // one request carries both rather than one request per id.
            ReplyLikeReqBean replyLikeReqBean = new ReplyLikeReqBean();
            replyLikeReqBean.setVid(cid);
            replyLikeReqBean.setReplyIdList(replyIds);
            commentService.removeReplyLike(commentId, uid, accessToken, replyLikeReqBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RespBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                            Logger.error("CommentRemoteDataSource", "praiseComment onError", new Exception(e.getMessage()));
                        }

                        // The removal response is ignored; only a thrown error leaves a log entry.
                        @Override
                        public void onNext(RespBean response) {

                        }
                    });
        }
    }

    /**
     * Fetches the liked-comment id list for the whole content cid, with no commentId involved. On
     * code 0, getCollections() goes to the IdListCallback.
     */
    @Override
    public void fetchLikedCommentIds(long uid, String accessToken, long cid, IdListCallback callback) {
        Log.e("CommentRemoteDataSource", "getCommentIdLikeList: " + uid + "," + cid);
        commentService.getCommentLikeIds(uid, accessToken, cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentsLikeIdRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        callback.onError(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(CommentsLikeIdRespBean response) {
                        Logger.info("CommentRemoteDataSource", "getListOfCommentsPraisedByUser, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg());
                        if (response.getCode() == 0) {
                            callback.onSuccess(response.getCollections());
                        } else {
                            callback.onError(response.getCode(), response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Posts a new comment whose body holds only the content id, as vid, and the text. On code 0
     * the callback receives getCommentId().
     */
    @Override
    public void publishComment(long uid, String accessToken, long cid, String content, IdCallback callback) {
        Log.e("CommentRemoteDataSource", "saveComment: " + uid);
        CommentReqBean commentReqBean = new CommentReqBean();
        commentReqBean.setVid(cid);
        commentReqBean.setContent(content);
        // uid and accessToken are arguments of addComment rather than body fields, the same split
        // every write call here uses.
        commentService.addComment(uid, accessToken, commentReqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentsRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("CommentRemoteDataSource", "saveComment onError", new Exception(e.getMessage()));
                        callback.onError(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(CommentsRespBean response) {
                        Logger.info("CommentRemoteDataSource", "saveComment, error = " + response.getCode() + ", errorMessage = " + response.getErrmsg());
                        if (response.getCode() == 0) {
                            callback.onSuccess(response.getCommentId());
                        } else {
                            callback.onError(response.getCode(), response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Comment-level counterpart of updateReplyLikeState. A single request carries all of
     * commentLikeIds, there is no callback, and neither branch logs a successful response.
     */
    @Override
    public void updateCommentLikeState(long uid, String accessToken, long vid, List<Long> commentLikeIds, boolean isLike) {
        // Adding sets vid in the body. Removing leaves the body holding only the id list and
        // passes vid to removeCommentLike as its own argument.
        if (isLike) {
            CommentLikeReqBean commentLikeReqBean = new CommentLikeReqBean();
            commentLikeReqBean.setVid(vid);
            commentLikeReqBean.setCommentIdList(commentLikeIds);
            commentService.addCommentLike(uid, accessToken, commentLikeReqBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RespBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                            Logger.error("CommentRemoteDataSource", "praiseComment onError", new Exception(e.getMessage()));
                        }

                        // The response is not inspected, so a nonzero code from addCommentLike
                        // produces no log entry and no error.
                        @Override
                        public void onNext(RespBean response) {

                        }
                    });
        } else {
            CommentLikeReqBean commentLikeReqBean = new CommentLikeReqBean();
            commentLikeReqBean.setCommentIdList(commentLikeIds);
            // vid sits in the argument list ahead of uid and accessToken, mirroring how
            // deleteComment and deleteReply put their target id first.
            commentService.removeCommentLike(vid, uid, accessToken, commentLikeReqBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RespBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                            Logger.error("CommentRemoteDataSource", "praiseComment onError", new Exception(e.getMessage()));
                        }

                        @Override
                        public void onNext(RespBean response) {

                        }
                    });
        }
    }
}
