package com.almefen.ex.flying.comments.data.remote;

import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean;

import java.util.List;

/**
 * Remote comment operations. Results arrive through callbacks, and each callback also has onError
 * with a code and a message.
 */
public interface CommentApi {

     interface BaseCallback{
        void onError(int code, String msg);
    }

    public interface CommentListCallback extends BaseCallback{
        void onSuccess(List<CommentBean> comments);
    }

    public interface LikeUserListCallback extends BaseCallback{
        void onSuccess(List<CommentLikeUserRespBean.CommentLikeUserBean> users);
    }

    interface IdCallback extends BaseCallback {
        void onSuccess(long id);
    }

    interface IdListCallback extends BaseCallback {
        void onSuccess(List<Long> ids);
    }

    interface SuccessCallback extends BaseCallback {
        void onSuccess();
    }

    void fetchCommentList(long userId, String token,long roomId,long next, int size,
                          CommentListCallback cb);
    void fetchReplyList(long userId, String token, long roomId,long next, long replyId,int size,
                        CommentListCallback cb);
    void fetchCommentLikeUsers(long userId, String token, long rid, long next, long commentId, int size,
                        LikeUserListCallback cb);
    /**
     * On success this reports a single long id through IdCallback.
     */
    void publishReply(long userId, String token, long rid, long commentId, long replyId, long toUid, String content,
                      IdCallback cb);
    void deleteComment(long userId, String token, long rid, long commentId,
                       SuccessCallback cb);
    void deleteReply(long userId, String token, long rid, long commentId, long replyId,
                     SuccessCallback cb);
    /**
     * Unlike the other calls, this one takes no rid.
     */
    void fetchLikeIds(long userId, String token, long commentId, long replyId,
                      IdListCallback cb);
    /**
     * There is no callback, so callers see neither success nor error. One call applies the same
     * isUp value to every id in the list, so likes and unlikes need separate calls.
     */
    void updateReplyLikeState(long userId, String token, long rid, long commentId, List<Long> replyIds,
                              boolean isUp);
    void fetchLikedCommentIds(long userId, String token, long rid,
                              IdListCallback cb);
    void publishComment(long userId, String token, long rid, String content,
                        IdCallback cb);
    /**
     * Like updateReplyLikeState, this gives no result back. isUp applies to every id in
     * commentIds.
     */
    void updateCommentLikeState(long userId, String token, long rid, List<Long> commentIds,
                                boolean isUp);
}
