package com.almefen.ex.flying.comments.data.remote;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Forwards every call to the delegate unchanged, with arguments in the same order. It adds no
 * behaviour of its own.
 */
public class CommentApiWrapper implements CommentApi{

    private CommentApi delegate;
    private static CommentApiWrapper instance = null;

    public CommentApiWrapper(CommentApi delegate) {
        // A null delegate is rejected here with a NullPointerException from Guava's checkNotNull.
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /**
     * The delegate is used only on the first call. Later calls return that first instance and
     * ignore their argument. The constructor is public, so other instances can still be created
     * directly.
     */
    public static CommentApiWrapper getInstance(CommentApi delegate){
        if(instance == null){
            instance = new CommentApiWrapper(delegate);
        }
        return instance;
    }

    @Override
    public void fetchCommentList(long userId, String token,long roomId,long next, int size, CommentListCallback cb) {
        delegate.fetchCommentList(userId,token,roomId,next,size,cb);
    }

    @Override
    public void fetchReplyList(long userId, String token, long roomId,long next, long replyId,int size,CommentListCallback cb) {
        delegate.fetchReplyList(userId, token, roomId, next, replyId,size,cb);
    }

    @Override
    public void fetchCommentLikeUsers(long userId, String token, long rid, long next, long commentId, int size,
                               LikeUserListCallback cb) {
        delegate.fetchCommentLikeUsers(userId,token,rid, next, commentId, size, cb);
    }

    @Override
    public void publishReply(long userId, String token, long rid, long commentId, long replyId, long toUid, String content, IdCallback cb) {
        delegate.publishReply(userId,token,rid, commentId, replyId, toUid, content,cb);
    }

    @Override
    public void deleteComment(long userId, String token, long rid, long commentId, SuccessCallback cb) {
        delegate.deleteComment(userId,token,rid,commentId,cb);
    }

    @Override
    public void deleteReply(long userId, String token, long rid, long commentId, long replyId, SuccessCallback cb) {
        delegate.deleteReply(userId,token,rid,commentId,replyId,cb);
    }

    @Override
    public void fetchLikeIds(long userId, String token, long commentId, long replyId, IdListCallback cb) {
        delegate.fetchLikeIds(userId,token,commentId, replyId, cb);
    }

    @Override
    public void updateReplyLikeState(long userId, String token, long rid, long commentId, List<Long> replyIds, boolean isUp) {
        delegate.updateReplyLikeState(userId,token,rid,commentId, replyIds, isUp);
    }

    @Override
    public void fetchLikedCommentIds(long userId, String token, long rid, IdListCallback cb) {
        delegate.fetchLikedCommentIds(userId,token,rid,cb);
    }

    @Override
    public void publishComment(long userId, String token, long rid, String content, IdCallback cb) {
        delegate.publishComment(userId,token,rid,content,cb);
    }

    @Override
    public void updateCommentLikeState(long userId, String token, long rid, List<Long> commentIds, boolean isUp) {
        delegate.updateCommentLikeState(userId,token,rid,commentIds,isUp);
    }

}
