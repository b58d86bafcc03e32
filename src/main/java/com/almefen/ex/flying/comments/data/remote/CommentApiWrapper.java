/*
 * Implements CommentApi by forwarding every call, with its arguments unchanged and in the same
 * order, to a delegate given at construction. Guava's Preconditions.checkNotNull makes
 * construction with a null delegate throw a NullPointerException. getInstance keeps one shared
 * instance created on first use, though the public constructor can still create others.
 */
package com.almefen.ex.flying.comments.data.remote;

import com.google.common.base.Preconditions;

import java.util.List;

public class CommentApiWrapper implements CommentApi{

    /**
     * Set once in the constructor and never reassigned, so each instance talks to one delegate.
     */
    private CommentApi delegate;
    private static CommentApiWrapper instance = null;

    public CommentApiWrapper(CommentApi delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /**
     * Only the first call's delegate is used; later calls return that same instance and ignore
     * their argument, even if it differs.
     */
    public static CommentApiWrapper getInstance(CommentApi delegate){
        if(instance == null){
            instance = new CommentApiWrapper(delegate);
        }
        return instance;
    }

    @Override
    public void fetchCommentList(long userId, String token,long cid,long page, int size, CommentListCallback cb) {
        // Forwards to the delegate; results and errors reach the caller's callback only through
        // the delegate.
        delegate.fetchCommentList(userId,token,cid,page,size,cb);
    }

    @Override
    public void fetchReplyList(long userId, String token, long cid,long commentId, long page,int size,CommentListCallback cb) {
        delegate.fetchReplyList(userId, token, cid, commentId, page,size,cb);
    }

    @Override
    public void fetchCommentLikeUsers(long userId, String token, long cid, long commentId, long page, int size,
                               LikeUserListCallback cb) {
        delegate.fetchCommentLikeUsers(userId,token,cid, commentId, page, size, cb);
    }

    @Override
    public void publishReply(long userId, String token, long cid, long commentUid, long commentId, long toUid, String content, IdCallback cb) {
        delegate.publishReply(userId,token,cid, commentUid, commentId, toUid, content,cb);
    }

    @Override
    public void deleteComment(long userId, String token, long cid, long commentId, SuccessCallback cb) {
        delegate.deleteComment(userId,token,cid,commentId,cb);
    }

    @Override
    public void deleteReply(long userId, String token, long cid, long commentId, long replyId, SuccessCallback cb) {
        delegate.deleteReply(userId,token,cid,commentId,replyId,cb);
    }

    @Override
    public void fetchLikeIds(long userId, String token, long cid, long commentId, IdListCallback cb) {
        delegate.fetchLikeIds(userId,token,cid, commentId, cb);
    }

    @Override
    public void updateReplyLikeState(long userId, String token, long cid, long commentId, List<Long> replyIds, boolean isUp) {
        // Like the other update call, nothing is returned to the caller.
        delegate.updateReplyLikeState(userId,token,cid,commentId, replyIds, isUp);
    }

    @Override
    public void fetchLikedCommentIds(long userId, String token, long cid, IdListCallback cb) {
        delegate.fetchLikedCommentIds(userId,token,cid,cb);
    }

    @Override
    public void publishComment(long userId, String token, long cid, String content, IdCallback cb) {
        delegate.publishComment(userId,token,cid,content,cb);
    }

    @Override
    public void updateCommentLikeState(long userId, String token, long cid, List<Long> commentIds, boolean isUp) {
        delegate.updateCommentLikeState(userId,token,cid,commentIds,isUp);
    }

}
