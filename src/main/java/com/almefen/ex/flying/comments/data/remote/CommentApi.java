/*
 * Declares the remote comment operations: loading pages of comments, replies and users who liked a
 * comment; publishing and deleting comments and replies; and reading and updating like state.
 * Every call carries the user id, token and cid. Results come back through a callback, and each
 * callback extends BaseCallback, so failures arrive as onError with a code and message. The two
 * like-state updates take no callback, so callers get no result from them.
 */
package com.almefen.ex.flying.comments.data.remote;

import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean;

import java.util.List;

public interface CommentApi {

     /**
      * Shared error path for every callback type below.
      */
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

    void fetchCommentList(long userId, String token,long cid,long page, int size,
                          CommentListCallback cb);
    void fetchReplyList(long userId, String token, long cid,long commentId, long page,int size,
                        CommentListCallback cb);
    void fetchCommentLikeUsers(long userId, String token, long cid, long commentId, long page, int size,
                        LikeUserListCallback cb);
    void publishReply(long userId, String token, long cid, long commentUid, long commentId, long toUid, String content,
                      IdCallback cb);
    void deleteComment(long userId, String token, long cid, long commentId,
                       SuccessCallback cb);
    void deleteReply(long userId, String token, long cid, long commentId, long replyId,
                     SuccessCallback cb);
    /**
     * Returns through IdListCallback the ids the user has liked under one comment.
     */
    void fetchLikeIds(long userId, String token, long cid, long commentId,
                      IdListCallback cb);
    /**
     * isUp selects liking or unliking for every reply id in the list in one call.
     */
    void updateReplyLikeState(long userId, String token, long cid, long commentId, List<Long> replyIds,
                              boolean isUp);
    void fetchLikedCommentIds(long userId, String token, long cid,
                              IdListCallback cb);
    void publishComment(long userId, String token, long cid, String content,
                        IdCallback cb);
    /**
     * Same as updateReplyLikeState, but for top-level comment ids under cid.
     */
    void updateCommentLikeState(long userId, String token, long cid, List<Long> commentIds,
                                boolean isUp);
}
