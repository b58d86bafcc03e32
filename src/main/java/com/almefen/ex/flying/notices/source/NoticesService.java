package com.almefen.ex.flying.notices.source;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.notices.source.data.NoticeCommentBean;
import com.almefen.ex.flying.notices.source.data.NoticesRespBean;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * des:通知消息接口
 */
public interface NoticesService {

    /**
     * 通知列表, page从0开始
     */
    @GET("v1/user_notices")
    Observable<NoticesRespBean> getNotices(@Query("uid") long uid, @Query("access_token") String accessToken,
                                           @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 全部标记为已读
     */
    @PUT("v1/user_notices")
    Observable<RespBean<Object>> markAllRead(@Query("uid") long uid, @Query("access_token") String accessToken);

    /**
     * 未读数, 放在collections中
     */
    @GET("v1/user_notices_unread")
    Observable<RespBean<Integer>> getUnreadCount(@Query("uid") long uid, @Query("access_token") String accessToken);

    /**
     * 通知对应的评论详情
     */
    @GET("v1/notice_comment")
    Observable<NoticeCommentBean> getComment(@Query("uid") long uid, @Query("access_token") String accessToken,
                                             @Query("comment_id") long commentId, @Query("reply_id") long replyId);
}
