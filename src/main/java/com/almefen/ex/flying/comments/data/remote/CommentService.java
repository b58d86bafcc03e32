/*
 * Each method builds one HTTP request and returns it as an rx Observable; CommentRemoteDataSource
 * subscribes on the io scheduler and reads the result on the main thread. Comments, replies and
 * the likes on each follow one layout: a GET to list, a POST with a body to add, and a DELETE
 * whose target id sits in the path while the rest goes in the body.
 */
package com.almefen.ex.flying.comments.data.remote;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeReqBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean;
import com.almefen.ex.flying.comments.data.bean.CommentReqBean;
import com.almefen.ex.flying.comments.data.bean.CommentsLikeIdRespBean;
import com.almefen.ex.flying.comments.data.bean.CommentsRespBean;
import com.almefen.ex.flying.comments.data.bean.ReplyLikeReqBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoint definitions for comments, replies and likes. The paths have no leading slash,
 * so they resolve against the base URL of the RetrofitClient that creates this proxy. Every call
 * sends uid and access_token.
 */
public interface CommentService {
  
  /**
   * page and page_size go out as query values; callers pass an int page size, which widens to long
   * here.
   */
  @GET("v1/content_comment")
  Observable<CommentsRespBean> getComments(@Query("uid") long UID, @Query("access_token") String token,
      @Query("cid") long CID, @Query("page") long page, @Query("page_size") long pageSize);
  /**
   * The body carries the content id as vid plus the text, and the new comment id comes back in the
   * response.
   */
  @POST("v1/content_comment")
  Observable<CommentsRespBean> addComment(@Query("uid") long UID, @Query("access_token") String token,
      @Body CommentReqBean body);
  /**
   * Retrofit's plain DELETE annotation cannot carry a body, so the generic HTTP form with hasBody
   * set is used here and in every other delete.
   */
  @HTTP(method = "DELETE", path = "v1/content_comment/{COMMENT_ID}", hasBody = true)
  Observable<CommentsRespBean> deleteComment(@Path("COMMENT_ID") long commentId, @Query("uid") long UID,
      @Query("access_token") String token, @Body CommentReqBean body);
  /**
   * Replies are scoped by both the content id and the parent comment id.
   */
  @GET("v1/content_comment_reply")
  Observable<CommentsRespBean> getCommentReplies(@Query("uid") long UID, @Query("access_token") String token,
      @Query("cid") long CID, @Query("comment_id") long commentID,
      @Query("page") long page, @Query("page_size") long pageSize);
  /**
   * Same body type as addComment, but it also names the parent comment, its author and the user
   * being answered.
   */
  @POST("v1/content_comment_reply")
  Observable<CommentsRespBean> addReply(@Query("uid") long UID, @Query("access_token") String token,
      @Body CommentReqBean body);
  /**
   * The reply id goes in the path; the body still needs vid and commentId.
   */
  @HTTP(method = "DELETE", path = "v1/content_comment_reply/{REPLY_ID}", hasBody = true)
  Observable<CommentsRespBean> deleteReply(@Path("REPLY_ID") long replyId, @Query("uid") long UID,
      @Query("access_token") String token, @Body CommentReqBean body);
  @POST("v1/content_comment_up")
  Observable<RespBean> addCommentLike(@Query("uid") long UID, @Query("access_token") String token,
      @Body CommentLikeReqBean body);
  /**
   * The path segment is the content id, so the body holds only the comment id list.
   */
  @HTTP(method = "DELETE", path = "v1/content_comment_up/{CID}", hasBody = true)
  Observable<RespBean> removeCommentLike(@Path("CID") long CID, @Query("uid") long UID,
      @Query("access_token") String token, @Body CommentLikeReqBean body);
  /**
   * page_size is an int here, while the other list endpoints take a long.
   */
  @GET("v1/content_comment_up")
  Observable<CommentLikeUserRespBean> getCommentLikeUsers(@Query("uid") long UID, @Query("access_token") String token,
      @Query("cid") long CID, @Query("comment_id") long commentId, @Query("page") long page, @Query("page_size") int pageSize);
  /**
   * uid is a path segment here rather than a query value, as it is in getReplyLikeIds.
   */
  @GET("v1/content_comment_up/{UID}")
  Observable<CommentsLikeIdRespBean> getCommentLikeIds(@Path("UID") long UID, @Query("access_token") String token,
      @Query("cid") long CID);
  @POST("v1/content_comment_reply_up")
  Observable<RespBean> addReplyLike(@Query("uid") long UID, @Query("access_token") String token,
      @Body ReplyLikeReqBean body);
  /**
   * The path holds the parent comment id, not a reply id; the reply ids travel in the body.
   */
  @HTTP(method = "DELETE", path = "v1/content_comment_reply_up/{COMMENT_ID}", hasBody = true)
  Observable<RespBean> removeReplyLike(@Path("COMMENT_ID") long commentId, @Query("uid") long UID,
      @Query("access_token") String token, @Body ReplyLikeReqBean body);
  @GET("v1/content_comment_reply_up/{UID}")
  Observable<CommentsLikeIdRespBean> getReplyLikeIds(@Path("UID") long UID, @Query("access_token") String token,
      @Query("cid") long CID, @Query("comment_id") long commentId);
}
