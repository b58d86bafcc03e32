/*
 * Gson target with a numeric code, an errmsg string and, under the JSON key collections, a list of
 * CommentLikeUserBean entries, each holding uid, nickname, headimg, level, signature and up_id.
 * Callers read the outer status first, then walk the nested entries through their getters.
 */
package com.almefen.ex.flying.comments.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentLikeUserRespBean {

        private int code;
        private String errmsg;
        /**
         * The annotation binds the JSON key collections to this differently named field;
         * CommentsLikeIdRespBean and CommentsRespBean use the same key for their own, differently
         * typed lists. Gson leaves the field null when the key is absent, so callers must check
         * before iterating.
         */
        @SerializedName(value = "collections") private List<CommentLikeUserBean> commentLikeUserBeanList;

        public int getCode() {
            return code;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public List<CommentLikeUserBean> getCommentLikeUserBeanList() {
            return commentLikeUserBeanList;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setCommentLikeUserBeanList(List<CommentLikeUserBean> commentLikeUserBeanList) {
            this.commentLikeUserBeanList = commentLikeUserBeanList;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        /**
         * Static, so entries need no enclosing response instance; nickname maps to userName and
         * up_id to upId, while uid, headimg, level and signature match their field names.
         */
        public static class CommentLikeUserBean {

            @SerializedName(value = "nickname")
            private String userName;
            private long uid;
            private String headimg;
            private int level;
            private String signature;
            @SerializedName(value = "up_id")
            private long upId;

            public String getHeadimg() {
                return headimg;
            }

            public int getLevel() {
                return level;
            }

            public String getSignature() {
                return signature;
            }

            public long getUid() {
                return uid;
            }

            public long getUpId() {
                return upId;
            }

            public String getUserName() {
                return userName;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public void setUpId(long upId) {
                this.upId = upId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }

}
