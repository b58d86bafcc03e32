/*
 * Shows one comment as a full-screen dialog with its replies and the users who liked it, and lets
 * the user like it, reply to it or its replies, delete replies and page through both lists. A
 * caller constructs it, optionally sets the two listeners, calls build() and then show(). build()
 * inflates and binds the views, then either loads like users and replies at once (list mode) or
 * first refreshes the comment from its notice (notice mode), keeping the notice's version in
 * replyHistory. Likes are tracked locally while the dialog is open and are sent to the server from
 * dismiss().
 */
package com.almefen.ex.flying.comments.data.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.eventbus.Subscribe;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.comments.CommentManager;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.comments.adapter.CommentListAdapter;
import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.bean.CommentInputEventRespBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean;
import com.almefen.ex.flying.comments.data.remote.CommentApi;
import com.almefen.ex.flying.comments.data.widget.adapter.NewsDetailLikeUsersAdapter;
import com.almefen.ex.flying.comments.data.widget.emoji.EmoJiManager;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.mine.widget.ResultToast;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.notices.source.NoticesRepository;
import com.almefen.ex.flying.notices.source.data.NoticeCommentBean;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.ImageLoader;
import com.almefen.ex.flying.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的评论详情弹窗
 */

public class CommentReplysDialog {
    private static final String TAG = "CommentReplysDialog";

    private Context context;
    /**
     * Default display of the window service; build() uses its width and height as the content
     * view's minimum size, so the dialog covers the screen.
     */
    private Display display;
    private Dialog dialog;
    /**
     * The comment being shown. In notice mode the notice load overwrites most of its fields,
     * including vid, with the server's current values before anything is filled.
     */
    private CommentBean comment;
    private VideoBean video;
    /**
     * Created by fillComment over commentReplies; it stays null until fillComment runs, which is
     * why bindListeners checks it.
     */
    private CommentListAdapter commentAdapter;
    /**
     * Exists only in notice mode, where it displays replyHistory.
     */
    private CommentListAdapter replyHistoryAdapter;
    /**
     * Notice mode only: index 0 holds a copy of the comment as the notice delivered it. dismiss()
     * reads index 0, and reply pages drop entries whose replyId matches any entry here.
     */
    private List<CommentBean> replyHistory;
    /**
     * Set when a delete confirmation opens; the server success callback removes this bean from the
     * list, and the error callback clears it.
     */
    private CommentBean deletingComment;

    private CommentResultListener resultListener;
    private CommentDialogListener dialogListener;
    /**
     * Like users with a non-empty user name; they feed both the three head images and
     * likeUsersAdapter.
     */
    private List<CommentLikeUserRespBean.CommentLikeUserBean> likeUsers = new ArrayList<>();
    /**
     * Receives like users whose user name is empty, so they stay out of likeUsers.
     */
    private List<CommentLikeUserRespBean.CommentLikeUserBean> anonymousLikeUsers = new ArrayList<>();
    private List<CommentBean> commentReplies = new ArrayList<>();
    /**
     * Both pages start at 1. Load-more increments one before requesting and decrements it again on
     * error.
     */
    private int likeUsersPage = 1, repliesPage = 1;
    /**
     * True for list mode; false, via the three-argument constructor, selects notice mode.
     */
    private boolean isFromList = true;
    /**
     * Read once in the constructor from the logged-in user and used for every like, reply and
     * notice request.
     */
    private long userId;
    private String accessToken;

    // 用户输入评论时，需要的信息
    private CommentBean replyTarget;

    /**
     * Reads the display and the current user's id and token here; all later requests reuse these
     * values.
     */
    public CommentReplysDialog(Context context, CommentBean comment) {
        this.context = context;
        this.comment = comment;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.userId = LoginDelegate.getInstance().loadUser().getUid();
        this.accessToken = LoginDelegate.getInstance().loadUser().getAccessToken();
    }

    /**
     * Pass false to open the dialog for a notice rather than from a comment list.
     */
    public CommentReplysDialog(Context context, CommentBean comment, boolean isFromList) {
        this(context, comment);
        this.isFromList = isFromList;
    }

    /**
     * Temporary users are sent to a login screen instead; otherwise the input activity gets tag as
     * its "type" extra (0 for text, 1 for emoticons). replyTarget must already be set, because
     * onCommentInput reads it when the text comes back.
     */
    private void openInput(int tag) {
        if (LoginDelegate.getInstance().loadUser().isTemporary()) {
            Intent intent = new Intent(context, UnlandedLoginActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CommentInputDialogActivity.class);
            intent.putExtra("type", tag);
            context.startActivity(intent);
        }
    }


    // 新闻信息
    TextView titleText;
    ImageView backButton;
    LinearLayout repliesContainer;
    LinearLayout newsContainer;
    LinearLayout usersContainer;
    LinearLayout noticeContainer;
    ImageView commentImage;
    TextView usernameText;
    TextView contentText;
    TextView timeText;
    ImageView likeUserImage1;
    ImageView likeUserImage2;
    ImageView likeUserImage3;
    ImageView likeUserLinkImage;
    TextView likeUsersText;
    CheckBox likeCheckBox;
    CheckBox bottomLikeCheckBox;
    TextView firstReplyText;
    TextView allReplyText;
    TextView netDisconnectText;
    RecyclerView repliesRecyclerView;
    RecyclerView noticeRecyclerView;
    TextView writeText;
    ImageView emoticonImage;
    RecyclerView usersRecyclerView;
    /**
     * Created in bindListeners, not in bindViews; updateLikeUsers and setLikeUsers call it, so
     * they need bindListeners to have run.
     */
    NewsDetailLikeUsersAdapter likeUsersAdapter;

    /**
     * Must run before fillComment and bindListeners, which use every field assigned here. The
     * users list only gets its layout manager and divider here; its adapter is set in
     * bindListeners.
     */
    private void bindViews(View root) {
        titleText = (TextView) root.findViewById(R.id.tv_top_bar_title);
        backButton = (ImageView) root.findViewById(R.id.iv_top_bar_back);
        repliesContainer = (LinearLayout) root.findViewById(R.id.ll_replys_container);
        usersContainer = (LinearLayout) root.findViewById(R.id.ll_users_container);
        noticeContainer = (LinearLayout) root.findViewById(R.id.ll_mine_notice);
        newsContainer = (LinearLayout) root.findViewById(R.id.ll_news);
        commentImage = (ImageView) root.findViewById(R.id.iv_detail_comment_image);
        usernameText = (TextView) root.findViewById(R.id.tv_detail_comment_username);
        contentText = (TextView) root.findViewById(R.id.tv_detail_comment_content);
        timeText = (TextView) root.findViewById(R.id.tv_detail_comment_time);
        likeUserImage1 = (ImageView) root.findViewById(R.id.iv_detail_comment_like_user1);
        likeUserImage2 = (ImageView) root.findViewById(R.id.iv_detail_comment_like_user2);
        likeUserImage3 = (ImageView) root.findViewById(R.id.iv_detail_comment_like_user3);
        likeUserLinkImage = (ImageView) root.findViewById(R.id.iv_detail_comment_like_user_link);
        likeUsersText = (TextView) root.findViewById(R.id.tv_detail_comment_like_users);
        likeCheckBox = (CheckBox) root.findViewById(R.id.cb_detail_comment_like);
        bottomLikeCheckBox = (CheckBox) root.findViewById(R.id.cb_detail_comment_bottom_like);
        firstReplyText = (TextView) root.findViewById(R.id.news_detail_comment_reply_first);
        allReplyText = (TextView) root.findViewById(R.id.news_detail_comment_all_reply);
        netDisconnectText = (TextView) root.findViewById(R.id.news_detail_comment_reply_net_disconnect);
        repliesRecyclerView = (RecyclerView) root.findViewById(R.id.news_detail_comment_replys_rv);
        noticeRecyclerView = (RecyclerView) root.findViewById(R.id.notices_detail_info);

        writeText = (TextView) root.findViewById(R.id.tv_comment_write);
        emoticonImage = (ImageView) root.findViewById(R.id.iv_comment_emoticon);

        // The like-users list is laid out vertically with a divider between rows.
        usersRecyclerView = (RecyclerView) root.findViewById(R.id.rv_users_list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        usersRecyclerView.setLayoutManager(manager);
        usersRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }


    /**
     * Applies a local like or unlike to the head list. A like inserts the user at position 0; an
     * unlike removes the first entry with the same uid. For example, with users [7, 3] an unlike
     * by uid 3 leaves [7]. Either way the heads and the list are redrawn.
     */
    private void updateLikeUsers(CommentLikeUserRespBean.CommentLikeUserBean user, boolean isAddToFirst) {
        if (isAddToFirst) {
            likeUsers.add(0, user);
        } else {
            for (CommentLikeUserRespBean.CommentLikeUserBean bean : likeUsers) {
                if (bean.getUid() == user.getUid()) {
                    // The break right after remove matters: going on with the for-each after
                    // removing from the list could throw ConcurrentModificationException.
                    likeUsers.remove(bean);
                    break;
                }
            }
        }
        showLikeHeads(likeUsers);
        likeUsersAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the three avatar slots from the first three entries in order. With two users, slots 1
     * and 2 load their head images and slot 3 is hidden.
     */
    private void showLikeHeads(List<CommentLikeUserRespBean.CommentLikeUserBean> userBeans) {

        for (int i = 0; i < userBeans.size(); i++) {
            Logger.debug(TAG, "showLikeHeadImg: " + userBeans.get(i).getUserName());
        }
        Logger.info(TAG, "showLikeHeadImg:------------------ ");
        // Each nested size check shows one more slot and hides the slot right after the last one
        // filled.
        if (userBeans.size() > 0) {

            likeUserImage1.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, likeUserImage1, userBeans.get(0).getHeadimg());
            if (userBeans.size() > 1) {
                likeUserImage2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, likeUserImage2, userBeans.get(1).getHeadimg());
                if (userBeans.size() > 2) {
                    likeUserImage3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, likeUserImage3, userBeans.get(2).getHeadimg());
                } else {
                    likeUserImage3.setVisibility(View.GONE);
                }
            } else {
                likeUserImage2.setVisibility(View.GONE);
            }
        } else {
            likeUserImage1.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when comment is null. Otherwise it fills the header, wires the offline retry
     * and creates the reply adapters. Each call replaces commentAdapter, so bindListeners must
     * come after it to attach listeners to the current adapter.
     */
    private void fillComment() {
        if (comment != null) {
            setTitle();
            ImageLoader.loadImage(context, commentImage, comment.getHeadimgurl());
            usernameText.setText(comment.getUsername());
            contentText.setText(EmoJiManager.buildEmojiText(context, comment.getContent(), contentText));
            timeText.setText(comment.getTime());
            // The news row appears only in notice mode; its image and title come from the content
            // fields the notice load wrote into comment.
            if (!isFromList) {
                newsContainer.setVisibility(View.VISIBLE);
                newsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // video is set only when the notice response has content info, so a tap
                        // does nothing until then.
                        if (video != null) {
                            ActivityNavigator.startActivityWithParcelableAnimated(context, VideoCommentActivity.class, video);
                        }
                    }
                });
                ImageView newsImg = (ImageView) newsContainer.findViewById(R.id.iv_news_view);
                TextView newsTitle = (TextView) newsContainer.findViewById(R.id.tv_news_title);
                ImageLoader.loadImage(context, newsImg, comment.getContent_img());
                newsTitle.setText(comment.getContent_title());
            }
            refreshLikeCount();
            // Runs before bindListeners in every build path, so checking the boxes here does not
            // fire the like listener or change the count.
            if (comment.isLikeState()) {
                likeCheckBox.setChecked(true);
                bottomLikeCheckBox.setChecked(true);
            }
            netDisconnectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A network type of 0 is treated as offline here and in build(). A tap while
                    // online reloads the current like-user and reply pages and hides the hint
                    // right away, before either request answers.
                    if (NetworkManager.getInstance().getNetworkType(context) != 0) {
                        CommentManager.getInstance().loadCommentLikeUsers(
                                userId, accessToken, comment.getVid(), comment.getCommentId(), likeUsersPage, 20,
                                new CommentApi.LikeUserListCallback() {
                                    @Override
                                    public void onSuccess(List<CommentLikeUserRespBean.CommentLikeUserBean> userBeans) {
                                        setLikeUsers(userBeans);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        showError(code, msg);
                                    }
                                });

                        CommentManager.getInstance().loadReplies(
                                userId, accessToken, comment.getVid(), comment.getCommentId(), repliesPage, 20,
                                new CommentApi.CommentListCallback() {
                                    @Override
                                    public void onSuccess(List<CommentBean> replies) {
                                        // In notice mode, drops every loaded reply whose replyId
                                        // matches one in replyHistory, because that reply is
                                        // already shown in the history list. With history id 42
                                        // and a page of 41, 42, 43, only 41 and 43 are appended.
                                        if (!isFromList && replyHistory != null && replyHistory.size() > 0 ) {
                                            List<CommentBean> removeReplies = new ArrayList<>();
                                            for (CommentBean historyReply : replyHistory) {
                                                for (CommentBean reply : replies) {
                                                    if (historyReply.getReplyId() == reply.getReplyId()) {
                                                        removeReplies.add(reply);
                                                    }
                                                }
                                            }
                                            if (removeReplies.size() > 0) {
                                                // removeReplies holds the same objects taken from
                                                // replies, so removeAll deletes exactly the matched
                                                // entries.
                                                replies.removeAll(removeReplies);
                                            }
                                        }
                                        setReplies(replies);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        showError(code, msg);
                                    }
                                });
                        netDisconnectText.setVisibility(View.GONE);
                    } else {
                        netDisconnectText.setVisibility(View.VISIBLE);
                    }
                }
            });
            //初始化评论列表adapter
            if (commentReplies == null) {
                commentReplies = new ArrayList<>();
            }
            // The adapter is given the commentReplies list itself; setReplies, addReply and
            // removeReply change that list and then notify the adapter.
            commentAdapter = new CommentListAdapter(context, R.layout.graph_detail_comment_rv_item, commentReplies, 1);
            repliesRecyclerView.setAdapter(commentAdapter);
            repliesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (!isFromList) {
                // Shows replyHistory, the notice snapshot built by the notice load, in its own
                // list.
                replyHistoryAdapter = new CommentListAdapter(context, R.layout.graph_detail_comment_rv_item, replyHistory, 1, false);
                noticeRecyclerView.setAdapter(replyHistoryAdapter);
                noticeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            }
        }
    }

    /**
     * A count of 0 shows the plain like label, hides the link arrow and puts the "none" text into
     * the like-users line. A count of 3 puts "3" on the check box and into that line, and shows
     * the arrow.
     */
    private void refreshLikeCount() {
        if (comment.getLikeCount() == 0) {
            likeCheckBox.setText(context.getString(R.string.detail_comment_like));
            likeUserLinkImage.setVisibility(View.GONE);
            likeUsersText.setText(context.getString(R.string.news_detail_comment_like_users, context.getString(R.string.news_detail_comment_like_none_users)));
        } else {
            likeCheckBox.setText("" + comment.getLikeCount());
            likeUserLinkImage.setVisibility(View.VISIBLE);
            likeUsersText.setText(context.getString(R.string.news_detail_comment_like_users, "" + comment.getLikeCount()));
        }
    }

    /**
     * Needs build() to have created dialog and fillComment to have created the adapters; the
     * adapter blocks are skipped for any adapter still null.
     */
    private void bindListeners() {
        // The text and the arrow each get their own instance of the same panel switch.
        likeUsersText.setOnClickListener(new LikeUsersClickListener());
        likeUserLinkImage.setOnClickListener(new LikeUsersClickListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        writeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing from the bottom bar is a reply to the comment itself, so any earlier
                // target is cleared and onCommentInput sends atId 0.
                replyTarget = null;
                openInput(0);
            }
        });
        emoticonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyTarget = null;
                openInput(1);
            }
        });
        // All like logic lives here. Mirroring to the bottom box fires its listener, which sets
        // this box to the value it already has; CompoundButton does not call listeners when the
        // state is unchanged, so the loop stops there.
        likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bottomLikeCheckBox.setChecked(likeCheckBox.isChecked());
                CommentLikeUserRespBean.CommentLikeUserBean user = new CommentLikeUserRespBean.CommentLikeUserBean();
                if (isChecked) {
                    // The count changes only locally; the server is told from dismiss().
                    comment.setLikeCount(comment.getLikeCount() + 1);
                    // A user with an empty name is not added to the heads, although the count
                    // still rises.
                    if (!StringUtils.isEmpty(LoginDelegate.getInstance().loadUser().getUserName())) {
                        user.setUid(LoginDelegate.getInstance().loadUser().getUid());
                        user.setUserName(LoginDelegate.getInstance().loadUser().getUserName());
                        user.setSignature(LoginDelegate.getInstance().loadUser().getSignature());
                        user.setHeadimg(LoginDelegate.getInstance().loadUser().getHeadimgurl());
                        updateLikeUsers(user, true);
                    }
                } else {

                    if (!StringUtils.isEmpty(LoginDelegate.getInstance().loadUser().getUserName())) {
                        user.setUid(LoginDelegate.getInstance().loadUser().getUid());
                        updateLikeUsers(user, false);
                    }
                    // On an unlike the count falls by one and the user's head is removed if
                    // present.
                    comment.setLikeCount(comment.getLikeCount() - 1);
                }
                refreshLikeCount();
                // Flipped rather than set from isChecked; this holds only because the listener
                // runs on real changes alone.
                comment.setLikeState(!comment.isLikeState());
                if (comment.getLikeCount() > 0) {
                    likeCheckBox.setText("" + comment.getLikeCount());
                } else {
                    likeCheckBox.setText(context.getString(R.string.detail_comment_like));
                }
                // Toggles on every change, so like then unlike flips it twice and leaves it as it
                // started.
                comment.setLikeStateCovert(comment.isLikeStateCovert() ? false : true);
            }
        });

        bottomLikeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bottom box only forwards to the top box, whose listener updates it back and
                // does the counting.
                likeCheckBox.setChecked(isChecked);
            }
        });
        // Back is handled on key up: dismiss() runs and the event is consumed, so the dialog does
        // not cancel itself and dismiss() can first leave the like-users panel.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                        result = true;
                    }
                }
                return result;
            }
        });
        if (commentAdapter != null) {
            commentAdapter.setItemClickListener(new CommentListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CommentBean bean) {
                    // Tapping a reply makes it the target; onCommentInput then prefixes the reply
                    // with that user and text.
                    replyTarget = bean;
                    openInput(0);
                }
            });
            commentAdapter.setDeleteListener(new CommentListAdapter.OnDeleteListener() {
                @Override
                public void onDelete(CommentBean bean) {
                    // With a dialog listener set, the caller owns deletion; otherwise this dialog
                    // confirms and deletes itself.
                    if (dialogListener != null) {
                        dialogListener.onDelete(bean);
                    } else {
                        deleteComment(bean);
                    }
                }
            });
            commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The page counter advances before the request and is rolled back on error,
                    // so the next load-more asks for the same page again.
                    repliesPage++;
                    CommentManager.getInstance().loadReplies(
                            userId, accessToken, comment.getVid(), comment.getCommentId(), repliesPage, 20,
                            new CommentApi.CommentListCallback() {
                                @Override
                                public void onSuccess(List<CommentBean> replies) {
                                    if (!isFromList && replyHistory != null && replyHistory.size() > 0 ) {
                                        List<CommentBean> removeReplies = new ArrayList<>();
                                        for (CommentBean historyReply : replyHistory) {
                                            for (CommentBean reply : replies) {
                                                if (historyReply.getReplyId() == reply.getReplyId()) {
                                                    removeReplies.add(reply);
                                                }
                                            }
                                        }
                                        if (removeReplies.size() > 0) {
                                            replies.removeAll(removeReplies);
                                        }
                                    }
                                    setReplies(replies);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    repliesPage--;
                                    commentAdapter.loadMoreFail();
                                    showError(code, msg);
                                }
                            });
                }
            }, repliesRecyclerView);
        }
        // Only present in notice mode; history items support the same reply and delete actions as
        // the main list.
        if (replyHistoryAdapter != null) {
            replyHistoryAdapter.setItemClickListener(new CommentListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CommentBean bean) {
                    replyTarget = bean;
                    openInput(0);
                }
            });
            replyHistoryAdapter.setDeleteListener(new CommentListAdapter.OnDeleteListener() {
                @Override
                public void onDelete(CommentBean bean) {
                    if (dialogListener != null) {
                        dialogListener.onDelete(bean);
                    } else {
                        deleteComment(bean);
                    }
                }
            });
        }
        // The adapter is given the likeUsers list itself; updateLikeUsers and setLikeUsers change
        // that list and then notify the adapter.
        likeUsersAdapter = new NewsDetailLikeUsersAdapter(context, R.layout.news_detail_like_userinfo_item_list, likeUsers);
        usersRecyclerView.setAdapter(likeUsersAdapter);
        likeUsersAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // As with replies, the page counter advances before the request and is rolled
                // back on error.
                likeUsersPage++;
                CommentManager.getInstance().loadCommentLikeUsers(
                        userId, accessToken, comment.getVid(), comment.getCommentId(), likeUsersPage, 20,
                        new CommentApi.LikeUserListCallback() {
                            @Override
                            public void onSuccess(List<CommentLikeUserRespBean.CommentLikeUserBean> userBeans) {
                                // An empty page ends paging here; a non-empty one is handed to
                                // setLikeUsers to append.
                                if (userBeans.size() > 0) {
                                    likeUsersAdapter.loadMoreComplete();
                                    setLikeUsers(userBeans);
                                } else {
                                    likeUsersAdapter.loadMoreEnd();
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                likeUsersPage--;
                                likeUsersAdapter.loadMoreFail();
                                showError(code, msg);
                            }
                        });
            }
        }, usersRecyclerView);
    }

    /**
     * dialog is created only here. show, isShowing, dismiss and bindListeners all need build to
     * have run first.
     */
    public CommentReplysDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_comment_reply, null);
        // Minimum size equal to the display, so the dialog content fills the screen.
        view.setMinimumWidth(display.getWidth());
        view.setMinimumHeight(display.getHeight());
        dialog = new Dialog(context, R.style.ActionItemsDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets pins the window to that corner.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // The soft keyboard neither resizes nor pans this window.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        bindViews(view);
        // Offline, nothing is requested: the header is filled from the data passed in and the
        // controls are bound; the retry hint reloads later.
        if (NetworkManager.getInstance().getNetworkType(context) == 0) {
            // 断网
            netDisconnectText.setVisibility(View.VISIBLE);
            firstReplyText.setVisibility(View.GONE);
            fillComment();
            bindListeners();
            return this;
        }
        // setLikeUsers and setReplies need likeUsersAdapter and commentAdapter, which
        // bindListeners and fillComment create just below, so these callbacks must not run before
        // build() returns.
        if (isFromList) {
            noticeContainer.setVisibility(View.GONE);
            CommentManager.getInstance().loadCommentLikeUsers(
                    userId, accessToken, comment.getVid(), comment.getCommentId(), likeUsersPage, 20,
                    new CommentApi.LikeUserListCallback() {
                        @Override
                        public void onSuccess(List<CommentLikeUserRespBean.CommentLikeUserBean> userBeans) {
                            setLikeUsers(userBeans);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            showError(code, msg);
                        }
                    });

            CommentManager.getInstance().loadReplies(
                    userId, accessToken, comment.getVid(), comment.getCommentId(), repliesPage, 20,
                    new CommentApi.CommentListCallback() {
                        @Override
                        public void onSuccess(List<CommentBean> replies) {
                            if (!isFromList && replyHistory != null && replyHistory.size() > 0 ) {
                                List<CommentBean> removeReplies = new ArrayList<>();
                                for (CommentBean historyReply : replyHistory) {
                                    for (CommentBean reply : replies) {
                                        if (historyReply.getReplyId() == reply.getReplyId()) {
                                            removeReplies.add(reply);
                                        }
                                    }
                                }
                                if (removeReplies.size() > 0) {
                                    replies.removeAll(removeReplies);
                                }
                            }
                            setReplies(replies);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            showError(code, msg);
                        }
                    });
            fillComment();
            bindListeners();
        } else {
            // 通知消息进入需要调接口获取评论信息
            // 且默认是通知消息中的信息，需要不断更新到最新
            noticeContainer.setVisibility(View.VISIBLE);
            // Carries only the id and token the notice repository needs.
            UserBean user = new UserBean();
            user.setUid(userId);
            user.setAccessToken(accessToken);
            // In notice mode nothing is filled until this returns. On an error the notice's own
            // data is filled and the controls bound, as offline, and the error is shown.
            NoticesRepository.getInstance().loadComment(user, comment.getCommentId(), comment.getReplyId(), new NoticesRepository.CommentCallback() {
                @Override
                public void onSuccess(NoticeCommentBean noticeCommentBean) {
                    // Before overwriting comment, a copy of the notice's version is stored at
                    // index 0 of replyHistory; dismiss() later updates and returns that copy.
                    if (replyHistory == null) {
                        replyHistory = new ArrayList<>();
                    }
                    CommentBean bean = new CommentBean();
                    bean.setCommentId(comment.getCommentId());
                    bean.setReplyId(comment.getReplyId());
                    bean.setLikeState(comment.isLikeState());
                    bean.setTime(comment.getTime());
                    bean.setUsername(comment.getUsername());
                    bean.setHeadimgurl(comment.getHeadimgurl());
                    bean.setContent(comment.getContent());
                    bean.setUid(comment.getUid());
                    bean.setLikeCount(comment.getLikeCount());
                    replyHistory.add(bean);
                    // From here on the header shows the server's current content, author, counts
                    // and time, and vid is taken from the response's cid.
                    comment.setContent(noticeCommentBean.getData().getContent());
                    comment.setHeadimgurl(noticeCommentBean.getData().getHeadimg());
                    comment.setLikeCount(noticeCommentBean.getData().getUp());
                    comment.setContent_title(noticeCommentBean.getData().getContent_title());
                    comment.setContent_img(noticeCommentBean.getData().getContent_img());
                    comment.setUsername(noticeCommentBean.getData().getNickname());
                    comment.setCommentsCount(noticeCommentBean.getData().getReplynum());
                    comment.setTime(noticeCommentBean.getData().getTime());
                    comment.setVid(noticeCommentBean.getData().getCid());
                    comment.setUid(noticeCommentBean.getData().getUid());
                    // The server sends the like state as a number; any nonzero value counts as
                    // liked.
                    if (noticeCommentBean.getData().getLikeState() != 0){
                        comment.setLikeState(true);
                    } else {
                        comment.setLikeState(false);
                    }
                    if (replyHistory == null) {
                        replyHistory = new ArrayList<>();
                    }
                    // The first content-info entry is cast to VideoBean and opened when the news
                    // row is tapped.
                    if (noticeCommentBean.getContent_info().size() > 0) {
                        video = (VideoBean) noticeCommentBean.getContent_info().get(0);
                    }
                    // Filling waits for the refreshed comment, and both list loads below use its
                    // updated vid.
                    fillComment();
                    bindListeners();
                    CommentManager.getInstance().loadCommentLikeUsers(
                            userId, accessToken, comment.getVid(), comment.getCommentId(), likeUsersPage, 20,
                            new CommentApi.LikeUserListCallback() {
                                @Override
                                public void onSuccess(List<CommentLikeUserRespBean.CommentLikeUserBean> userBeans) {
                                    setLikeUsers(userBeans);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    showError(code, msg);
                                }
                            });

                    CommentManager.getInstance().loadReplies(
                            userId, accessToken, comment.getVid(), comment.getCommentId(), repliesPage, 20,
                            new CommentApi.CommentListCallback() {
                                @Override
                                public void onSuccess(List<CommentBean> replies) {
                                    if (!isFromList && replyHistory != null && replyHistory.size() > 0 ) {
                                        List<CommentBean> removeReplies = new ArrayList<>();
                                        for (CommentBean historyReply : replyHistory) {
                                            for (CommentBean reply : replies) {
                                                if (historyReply.getReplyId() == reply.getReplyId()) {
                                                    removeReplies.add(reply);
                                                }
                                            }
                                        }
                                        if (removeReplies.size() > 0) {
                                            replies.removeAll(removeReplies);
                                        }
                                    }
                                    setReplies(replies);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    showError(code, msg);
                                }
                            });
                }

                @Override
                public void onError(int code, String msg) {
                    fillComment();
                    bindListeners();
                    showError(code, msg);
                }
            });
        }

        return this;
    }


    /**
     * 供外部调用，弹出所有异常处理提示信息
     *
     * @param code 错误码
     * @param msg  错误 message
     */
    public void showError(int code, String msg) {
        // A null message falls back to the generic network tip; the toast shows for 2000 ms.
        if (msg == null) {
            msg = context.getString(R.string.video_list_tip_net);
        }
        ResultToast toast = new ResultToast(context);
        toast.setIcon(R.drawable.msg_pop_cancel);
        toast.showMessage(msg, 2000);
    }

    /**
     * Puts a newly posted reply at the top of the list and swaps the first-reply prompt for the
     * all-replies label.
     */
    public void addReply(CommentBean reply) {
        if (commentReplies == null) {
            commentReplies = new ArrayList<>();
        }
        commentReplies.add(0, reply);
        commentAdapter.notifyDataSetChanged();
        // Only from the fourth reply on is the list scrolled to position 0 and set to stack from
        // the end; with three or fewer nothing scrolls.
        if (commentReplies.size() > 3) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) repliesRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
            layoutManager.setStackFromEnd(true);
        }

        allReplyText.setVisibility(View.VISIBLE);
        firstReplyText.setVisibility(View.GONE);
    }

    public void setResultListener(CommentResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * With a listener set, deletes go to onDelete and onCommentInput ignores input events.
     */
    public void setDialogListener(CommentDialogListener listener) {
        this.dialogListener = listener;
    }

    /**
     * Appends one page of like users. A null or empty page ends paging and returns. Otherwise the
     * current user's entry is reconciled with the local like state, then named users are appended
     * to likeUsers and nameless ones to anonymousLikeUsers.
     */
    public void setLikeUsers(List<CommentLikeUserRespBean.CommentLikeUserBean> userBeans) {
        if (userBeans != null) {
            if (userBeans.size() == 0) {
                likeUsersAdapter.loadMoreEnd();
                return;
            }
        } else {
            likeUsersAdapter.loadMoreEnd();
            return;
        }
        likeUsersAdapter.loadMoreComplete();
        if (likeUsers == null) {
            likeUsers = new ArrayList<>();
        }

        if (anonymousLikeUsers == null) {
            anonymousLikeUsers = new ArrayList<>();
        }
        CommentLikeUserRespBean.CommentLikeUserBean user = new CommentLikeUserRespBean.CommentLikeUserBean();
        user.setUid(LoginDelegate.getInstance().loadUser().getUid());
        user.setUserName(LoginDelegate.getInstance().loadUser().getUserName());
        user.setSignature(LoginDelegate.getInstance().loadUser().getSignature());
        user.setHeadimg(LoginDelegate.getInstance().loadUser().getHeadimgurl());

        // A liked comment whose page lacks the current user gets a bean for them inserted at index
        // 0 of the caller's list; an unliked one has the current user removed.
        if (comment.isLikeState()) {
            boolean isContained = false;
            for (CommentLikeUserRespBean.CommentLikeUserBean likeUser : userBeans) {
                if (likeUser.getUid() == LoginDelegate.getInstance().loadUser().getUid()) {
                    isContained = true;
                }
            }
            if (!isContained) {
                userBeans.add(0, user);
            }
        } else {
            for (CommentLikeUserRespBean.CommentLikeUserBean likeUser : userBeans) {
                if (likeUser.getUid() == LoginDelegate.getInstance().loadUser().getUid()) {
                    // As in updateLikeUsers, the break keeps the for-each from going on after a
                    // removal.
                    userBeans.remove(likeUser);
                    break;
                }
            }
        }

        // An entry with an empty user name goes to anonymousLikeUsers and therefore appears
        // neither in the heads nor in the list.
        for (CommentLikeUserRespBean.CommentLikeUserBean bean : userBeans) {
            if (!StringUtils.isEmpty(bean.getUserName())) {
                likeUsers.add(bean);
            } else {
                anonymousLikeUsers.add(bean);
            }
        }

        Log.e(TAG, "setUserBeanList: " + likeUsers);

        showLikeHeads(likeUsers);

        likeUsersAdapter.notifyDataSetChanged();
    }

    /**
     * Also called by dismiss() to restore the title after the like-users panel changed it.
     */
    public void setTitle() {
        titleText.setText(context.getString(R.string.news_comment_detail));
    }

    /**
     * Removes by equals; when the list becomes empty, the first-reply prompt comes back.
     */
    public void removeReply(CommentBean deleteComment) {
        commentReplies.remove(deleteComment);
        commentAdapter.notifyDataSetChanged();
        if (commentReplies.size() == 0) {
            allReplyText.setVisibility(View.GONE);
            firstReplyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one page of replies. If nothing is shown yet the first-reply prompt is shown first;
     * a null or empty page then ends paging, so an empty first page leaves the prompt up. A
     * non-empty page is appended and switches to the all-replies label.
     */
    public void setReplies(List<CommentBean> commentBeanList) {
        Log.e(TAG, "setCommentBeanList: " + commentBeanList);
        if (commentReplies == null || commentReplies.size() == 0) {
            firstReplyText.setVisibility(View.VISIBLE);
            allReplyText.setVisibility(View.GONE);
        }
        if (commentBeanList != null) {
            if (commentBeanList.size() == 0) {
                commentAdapter.loadMoreEnd();
                return;
            }
        } else {
            commentAdapter.loadMoreEnd();
            return;
        }
        if (commentBeanList.size() > 0) {
            commentAdapter.loadMoreComplete();
            commentReplies.addAll(commentBeanList);
            allReplyText.setVisibility(View.VISIBLE);
            firstReplyText.setVisibility(View.GONE);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * build() must have run, since it creates dialog.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Swaps the replies panel for the like-users panel and puts the like count in the title;
     * dismiss() swaps back.
     */
    class LikeUsersClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            repliesContainer.setVisibility(View.GONE);
            usersContainer.setVisibility(View.VISIBLE);
            titleText.setText(context.getString(R.string.news_detail_comment_like_users, comment.getLikeCount() + ""));
        }
    }

    public void deleteComment(final CommentBean reply) {
        // Offline, only a toast is shown and nothing is sent.
        if (NetworkManager.getInstance().getNetworkType(context) == 0) {
            ResultToast resultToast = new ResultToast(context);
            resultToast.setIcon(R.drawable.msg_pop_cancel);
            resultToast.showMessage(context.getString(R.string.news_detail_comment_delete_net_disconnect), 2000);
        } else {
            deletingComment = reply;
            // The token for the delete comes from the cached user, not the accessToken field; the
            // reply's own uid is sent as the user id.
            final UserBean user = LoginDelegate.getInstance().getUserRepository().getCachedUser();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.mine_login_account_reminder));
            builder.setMessage(context.getString(R.string.detail_comment_delete_tag));
            builder.setNegativeButton(context.getString(R.string.appupgrade_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        // Cancel needs no action; the alert closes itself when a button is tapped.
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            builder.setPositiveButton(context.getString(R.string.appupgrade_dialog_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            CommentManager.getInstance().deleteReply(
                                    reply.getUid(), user.getAccessToken(), comment.getVid(), comment.getCommentId(), reply.getReplyId(),
                                    new CommentApi.SuccessCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // Removes the bean stored in deletingComment from the
                                            // list rather than the captured reply.
                                            removeReply(deletingComment);
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            deletingComment = null;
                                            showError(code, msg);
                                        }
                                    });
                        }
                    });
            builder.create().show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Works in two stages. If the like-users panel is up it only returns to the replies panel. If
     * the replies panel is up it sends like changes, reports the notice snapshot, resets the lists
     * and closes. If neither is shown, nothing happens.
     */
    public void dismiss() {
        if (usersContainer.isShown()) {
            repliesContainer.setVisibility(View.VISIBLE);
            usersContainer.setVisibility(View.GONE);
            setTitle();
        } else if (repliesContainer.isShown()) {
            // Like changes are sent to the server once, when the dialog closes, not on each tap.
            // In notice mode the comment's own state is sent with the comment's vid.
            if (!isFromList) {
                // Only notice mode sends the comment's own like state, taken from the check box,
                // with a one-element id list.
                List<Long> commentIds = new ArrayList<>();
                commentIds.add(comment.getCommentId());
                if (likeCheckBox.isChecked()) {
                    CommentManager.getInstance().setCommentLikeState(userId, accessToken, comment.getVid(), commentIds, true);
                } else {
                    CommentManager.getInstance().setCommentLikeState(userId, accessToken, comment.getVid(), commentIds, false);
                }
            }

            // Reply ids liked in the main list, plus in notice mode those liked in the history
            // list, go out in a single request with state true.
            if (commentAdapter != null && commentAdapter.getLikedReplyIds() != null) {
                List<Long> replyIds = commentAdapter.getLikedReplyIds();
                if (!isFromList && replyHistoryAdapter.getLikedReplyIds().size() > 0) {
                    replyIds.addAll(replyHistoryAdapter.getLikedReplyIds());
                }
                if (replyIds.size() > 0) {
                    CommentManager.getInstance().setReplyLikeState(userId, accessToken, comment.getVid(), comment.getCommentId(), replyIds, true);
                }
            }
            // Unliked reply ids are gathered the same way and go out in a single request with
            // state false.
            if (commentAdapter != null && commentAdapter.getUnlikedReplyIds() != null) {
                List<Long> replyIds = commentAdapter.getUnlikedReplyIds();
                if (!isFromList && replyHistoryAdapter.getUnlikedReplyIds().size() > 0) {
                    replyIds.addAll(replyHistoryAdapter.getUnlikedReplyIds());
                }
                if (replyIds.size() > 0) {
                    CommentManager.getInstance().setReplyLikeState(userId, accessToken, comment.getVid(), comment.getCommentId(), replyIds, false);
                }
            }
            // The notice reply's like state is taken from whether its history list recorded an
            // unlike or a like; untouched, it keeps its state. The updated snapshot is then handed
            // to resultListener. There is no snapshot when the notice was never loaded (offline).
            if (!isFromList && replyHistory != null) {
                if (replyHistoryAdapter.getUnlikedReplyIds().size() > 0) {
                    replyHistory.get(0).setLikeState(false);
                } else if (replyHistoryAdapter.getLikedReplyIds().size() > 0) {
                    replyHistory.get(0).setLikeState(true);
                }
                // The listener gets the snapshot at index 0 with its like state updated.
                if (resultListener != null) {
                    resultListener.onResult(replyHistory.get(0));
                }
            }

            // The fields get fresh empty lists; the adapters created earlier still hold the old
            // lists.
            likeUsers = new ArrayList<>();
            commentReplies = new ArrayList<>();
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            // cancel() closes the dialog; the dialog listener has already been told.
            dialog.cancel();
        }
    }

    public CommentBean getComment() {
        return comment;
    }

    public CommentBean getReplyTarget() {
        return replyTarget;
    }

    /**
     * Guava EventBus handler; it receives events only while this object is registered on a bus. It
     * posts the input as a reply to the comment and shows it locally when the server accepts it.
     */
    @Subscribe
    public void onCommentInput(CommentInputEventRespBean event) {
        Log.e(TAG, "onCommentInput: ");
        if (dialogListener == null) {
            // With a target, the reply is the input plus a formatted reply-to-user string and the
            // target's text up to its first "//@"; for target text "ok//@a: hi" only "ok" is
            // appended.
            StringBuffer commentContent = new StringBuffer(event.getContent());
            // 0 means a reply to the comment itself; otherwise the target's uid is sent.
            long atId = 0;
            if (getReplyTarget() != null) {
                atId = getReplyTarget().getUid();
                commentContent.append(context.getString(R.string.news_detail_comment_reply_user, getReplyTarget().getUsername()) + getReplyTarget().getContent().split("//@")[0]);
            }
            // The comment's author uid is sent along with the comment id and the current user's id
            // and token.
            CommentManager.getInstance().replyComment(
                    userId, accessToken, comment.getVid(), getComment().getUid(), getComment().getCommentId(), atId, commentContent.toString(),
                    new CommentApi.IdCallback() {
                        @Override
                        public void onSuccess(long replyId) {
                            UserBean user = LoginDelegate.getInstance().getUserRepository().getCachedUser();
                            CommentBean reply = new CommentBean();
                            // The id returned by the server is the new reply's id. The time is
                            // a fixed display string, not the server time.
                            reply.setReplyId(replyId);
                            reply.setContent(commentContent.toString());
                            reply.setUid(userId);
                            reply.setHeadimgurl(user.getHeadimgurl());
                            reply.setUsername(user.getUserName());
                            reply.setTime(MyApplication.getContext().getString(R.string.new_detail_comment_time));
                            addReply(reply);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            showError(code, msg);
                        }
                    });
        }
    }

    /**
     * Notice mode only: dismiss() passes the notice snapshot with its updated like state.
     */
    public interface CommentResultListener {
        void onResult(CommentBean noticeComment);
    }

    /**
     * onDismiss runs during a full dismiss, before the dialog is cancelled; onDelete replaces the
     * built-in confirm-and-delete flow.
     */
    public interface CommentDialogListener {
        void onDismiss();

        void onDelete(CommentBean commentBean);
    }
}
