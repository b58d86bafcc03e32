/*
 * Single shared front for comment calls. Each method checks that a CommentApiWrapper was set
 * through setRepository, forwards the call to it, and relays the result to the caller's callback.
 * loadComments and loadReplies also keep in-memory lists of the ids the user liked: one for a
 * (video, user) pair and one for a (comment, user) pair. They flag the like state of matching
 * beans before handing the beans back. setCommentLikeState and setReplyLikeState push a like
 * change to the repository and update those lists, so later pages are marked without fetching the
 * ids again.
 */
package com.almefen.ex.flying.comments;

import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean;
import com.almefen.ex.flying.comments.data.remote.CommentApi;
import com.almefen.ex.flying.comments.data.remote.CommentApiWrapper;

import java.util.ArrayList;
import java.util.List;

public class CommentManager {

  private static CommentManager instance = null;
  private CommentApiWrapper repository = null;
  /**
   * Comment ids the user liked, valid only for likedCommentsVid and likedCommentsUid; created on
   * first use.
   */
  private List<Long> likedCommentIds;
  /**
   * Reply ids the user liked, valid only for likedRepliesCommentId and likedRepliesUid.
   */
  private List<Long> likedReplyIds;
  /**
   * The cache keys start at 0, so a first call with vid 0 and uid 0 keeps the empty list, which
   * still leads to a fetch.
   */
  private long likedCommentsVid;
  private long likedRepliesCommentId;
  private long likedCommentsUid;
  private long likedRepliesUid;

  public static CommentManager getInstance() {
    if (instance == null) {
      instance = new CommentManager();
    }
    return instance;
  }

  public void setRepository(CommentApiWrapper repository) {
    this.repository = repository;
  }

  /**
   * Fetches one page of comments. When the liked-id cache is empty, it chains a fetch of the liked
   * ids after the page arrives, stores them and marks matches; otherwise it marks from the cache.
   * With no repository, it reports 903 at once and does nothing else. The callback receives the
   * same list, changed in place.
   */
  public void loadComments(final long uid, final String accessToken, final long vid, long page, int pageSize, final CommentApi.CommentListCallback callback) {
    if (repository == null) {
      callback.onError(903, "the comment repository is missing");
    }
    else {
      if (likedCommentIds == null) {
        likedCommentIds = new ArrayList<>();
      }
      // The cache holds one user's liked ids of one video; another video or user starts it afresh.
      if (likedCommentsVid != vid || likedCommentsUid != uid) {
        // For example, with the cache built for vid 5 and uid 1, a call with vid 7 clears the list
        // and sets the keys to 7 and 1, so the next check takes the fetching path.
        likedCommentIds.clear();
        likedCommentsVid = vid;
        likedCommentsUid = uid;
      }
      // An empty cache takes the fetching path on every call, whether it is new, just cleared, or
      // empty because the user liked nothing.
      if (likedCommentIds.isEmpty()) {
        repository.fetchCommentList(uid, accessToken, vid, page, pageSize, new CommentApi.CommentListCallback() {
          @Override
          public void onSuccess(final List<CommentBean> bodyList) {
            // 还没有点赞数据时，先获取点赞过的评论id再标记
            repository.fetchLikedCommentIds(uid, accessToken, vid, new CommentApi.IdListCallback() {

              @Override
              public void onSuccess(List<Long> ids) {
                // The ids are stored before marking, so later pages of the same video use the
                // cached path. An error while fetching ids fails the whole call, even though the
                // page itself arrived.
                likedCommentIds.addAll(ids);
                // Each comment is compared with the ids until the first match; for example, 20
                // comments and 3 ids take at most 60 comparisons.
                for (CommentBean bean : bodyList) {
                  for (long id : ids) {
                    if (bean.getCommentId() == id) {
                      bean.setLikeState(true);
                      break;
                    }
                  }
                }
                if (callback != null) {
                  callback.onSuccess(bodyList);
                }
              }

              @Override
              public void onError(int code, String msg) {
                if (callback != null) {
                  callback.onError(code, msg);
                }
              }
            });
          }

          @Override
          public void onError(int code, String msg) {
            if (callback != null) {
              callback.onError(code, msg);
            }
          }
        });
      }
      else {
        repository.fetchCommentList(uid, accessToken, vid, page, pageSize, new CommentApi.CommentListCallback() {
          @Override
          public void onSuccess(List<CommentBean> bodyList) {
            // likedCommentIds is read when the page arrives, so like changes made through
            // setCommentLikeState in the meantime are reflected.
            for (CommentBean bean : bodyList) {
              for (long id : likedCommentIds) {
                if (bean.getCommentId() == id) {
                  bean.setLikeState(true);
                  break;
                }
              }
            }
            if (callback != null) {
              callback.onSuccess(bodyList);
            }
          }

          @Override
          public void onError(int code, String msg) {
            if (callback != null) {
              callback.onError(code, msg);
            }
          }
        });
      }

    }
  }

  /**
   * Same flow as loadComments, applied to the replies of commentId and marked by reply id. Here
   * the cache keys are reset before the repository check, so a call without a repository still
   * clears the cache.
   */
  public void loadReplies(final long uid, final String accessToken, final long vid, final long commentId, long page, int pageSize,
                          final CommentApi.CommentListCallback callback) {
    if (likedReplyIds == null) {
      likedReplyIds = new ArrayList<>();
    }
    // The cache holds one user's liked reply ids of one comment; another comment or user starts it afresh.
    if (likedRepliesCommentId != commentId || likedRepliesUid != uid) {
      likedReplyIds.clear();
      likedRepliesCommentId = commentId;
      likedRepliesUid = uid;
    }
    if (repository == null) {
      callback.onError(903, "the comment repository is missing");
    }
    else if (likedReplyIds.isEmpty()) {
      repository.fetchReplyList(uid, accessToken, vid, commentId, page, pageSize, new CommentApi.CommentListCallback() {

        @Override
        public void onSuccess(final List<CommentBean> replies) {
          // Liked ids are fetched for one vid and commentId and cached for that comment.
          repository.fetchLikeIds(uid, accessToken, vid, commentId, new CommentApi.IdListCallback() {
            @Override
            public void onSuccess(List<Long> ids) {
              // Marks against the whole cache after adding to it. With no break, a reply id listed
              // twice just sets the state twice.
              likedReplyIds.addAll(ids);
              for (CommentBean bean : replies) {
                for (long replyId : likedReplyIds) {
                  if (bean.getReplyId() == replyId) {
                    bean.setLikeState(true);
                  }
                }
              }
              if (callback != null) {
                callback.onSuccess(replies);
              }
            }

            @Override
            public void onError(int code, String msg) {
              if (callback != null) {
                callback.onError(code, msg);
              }
            }
          });

        }

        @Override
        public void onError(int code, String msg) {
          if (callback != null) {
            callback.onError(code, msg);
          }
        }
      });
    }
    else {
      repository.fetchReplyList(uid, accessToken, vid, commentId, page, pageSize, new CommentApi.CommentListCallback() {
        @Override
        public void onError(int code, String msg) {
          if (callback != null) {
            callback.onError(code, msg);
          }
        }

        @Override
        public void onSuccess(List<CommentBean> replies) {
          for (CommentBean bean : replies) {
            for (long replyId : likedReplyIds) {
              if (bean.getReplyId() == replyId) {
                bean.setLikeState(true);
              }
            }
          }
          if (callback != null) {
            callback.onSuccess(replies);
          }
        }
      });
    }
  }

  /**
   * Passes the call through: the user list is handed on unchanged and neither cache is touched.
   */
  public void loadCommentLikeUsers(long uid, String accessToken, long vid, long commentId, long page, int pageSize, final CommentApi.LikeUserListCallback callback) {
    if (repository == null) {
      callback.onError(903, "the comment repository is missing");
    }
    else {
      repository.fetchCommentLikeUsers(uid, accessToken, vid, commentId, page, pageSize, new CommentApi.LikeUserListCallback() {
        @Override
        public void onError(int code, String msg) {
          if (callback != null) {
            callback.onError(code, msg);
          }
        }

        @Override
        public void onSuccess(List<CommentLikeUserRespBean.CommentLikeUserBean> users) {
          if (callback != null) {
            callback.onSuccess(users);
          }
        }
      });
    }

  }

  /**
   * Publishes a reply and hands the new reply id from the repository straight to the callback. The
   * liked-reply cache does not change.
   */
  public void replyComment(long uid, String accessToken, long vid, long commentUid, long commentId, long toUserId, String content, final CommentApi.IdCallback callback) {
    if (repository == null) {
      callback.onError(903, "the comment repository is missing");
    }
    else {
      repository.publishReply(uid, accessToken, vid, commentUid, commentId, toUserId, content, new CommentApi.IdCallback() {
        @Override
        public void onError(int code, String msg) {
          if (callback != null) {
            callback.onError(code, msg);
          }
        }

        @Override
        public void onSuccess(long replyId) {
          if (callback != null) {
            callback.onSuccess(replyId);
          }
        }
      });
    }

  }

  /**
   * Deletes a reply without touching the liked-reply cache, so the deleted reply's id stays in it
   * if it was there.
   */
  public void deleteReply(long uid, String accessToken, long vid, long commentId, long replyId, final CommentApi.SuccessCallback callback) {
    if (repository == null) {
      callback.onError(903, "the comment repository is missing");
    }
    else {
      repository.deleteReply(uid, accessToken, vid, commentId, replyId, new CommentApi.SuccessCallback() {
        @Override
        public void onSuccess() {
          if (callback != null) {
            callback.onSuccess();
          }
        }

        @Override
        public void onError(int code, String msg) {
          if (callback != null) {
            callback.onError(code, msg);
          }
        }
      });
    }

  }

  /**
   * Deletes a comment without touching likedCommentIds.
   */
  public void deleteComment(long uid, String accessToken, long vid, long commentId, final CommentApi.SuccessCallback callback) {
    if (repository == null) {
      callback.onError(903, "the comment repository is missing");
    }
    else {
      repository.deleteComment(uid, accessToken, vid, commentId, new CommentApi.SuccessCallback() {
        @Override
        public void onSuccess() {
          if (callback != null) {
            callback.onSuccess();
          }
        }

        @Override
        public void onError(int code, String msg) {
          if (callback != null) {
            callback.onError(code, msg);
          }
        }
      });
    }

  }

  /**
   * Sends the like change when a repository is set, then updates the cache either way. addAll can
   * add duplicates, while removeAll drops every copy; for example, liking reply 9 twice and then
   * unliking it leaves no 9.
   */
  public void setReplyLikeState(long uid, String accessToken, long vid, long commentId, List<Long> replyIds, boolean isLike) {
    if (repository != null) {
      repository.updateReplyLikeState(uid, accessToken, vid, commentId, replyIds, isLike);
    }
    if (likedReplyIds == null) {
      likedReplyIds = new ArrayList<>();
    }
    if (isLike) {
      likedReplyIds.addAll(replyIds);
    }
    else {
      likedReplyIds.removeAll(replyIds);
    }

  }

  /**
   * Publishes a comment; the callback receives the new comment id from the repository.
   */
  public void submitComment(long uid, String accessToken, long vid, String content, final CommentApi.IdCallback callback) {
    if (repository == null) {
      callback.onError(903, "the comment repository is missing");
    }
    else {
      repository.publishComment(uid, accessToken, vid, content, new CommentApi.IdCallback() {
        @Override
        public void onSuccess(long commentId) {
          if (callback != null) {
            callback.onSuccess(commentId);
          }
        }

        @Override
        public void onError(int code, String msg) {
          if (callback != null) {
            callback.onError(code, msg);
          }
        }
      });
    }


  }

  /**
   * Works like setReplyLikeState, applied to comment ids and likedCommentIds. The remote update
   * and the local change are independent, so the cache changes even when no repository is set.
   */
  public void setCommentLikeState(long uid, String accessToken, long vid, List<Long> commentIds, boolean isLike) {
    if (repository != null) {
      repository.updateCommentLikeState(uid, accessToken, vid, commentIds, isLike);
    }
    if (likedCommentIds == null) {
      likedCommentIds = new ArrayList<>();
    }
    if (isLike) {
      likedCommentIds.addAll(commentIds);
    }
    else {
      likedCommentIds.removeAll(commentIds);
    }

  }
}
