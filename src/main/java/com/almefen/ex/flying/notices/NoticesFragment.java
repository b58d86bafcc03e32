/*
 * Shows the signed-in user's notices as a paged, scrolling list, with a category dropdown, empty
 * and offline panels, and a reply dialog. Loading runs through the presenter: refreshNotices
 * requests page pageIndex and asks for notices to be marked read. showNotices appends each
 * returned page to the list the adapter shares, and scrolling to the bottom advances pageIndex for
 * the next page. Choosing a category, switching user or tab, or tapping a status panel resets or
 * retries the load. While the fragment is resumed, it listens on the event bus for comment input
 * and posts it as a reply from the open dialog.
 */
package com.almefen.ex.flying.notices;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.eventbus.Subscribe;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseFragment;
import com.almefen.ex.flying.comments.CommentManager;
import com.almefen.ex.flying.comments.data.remote.CommentApi;
import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.bean.CommentInputEventRespBean;
import com.almefen.ex.flying.comments.data.widget.CommentReplysDialog;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.notices.source.data.NoticesAdapter;
import com.almefen.ex.flying.notices.source.data.NoticesBean;
import com.almefen.ex.flying.notices.spinner.SpinnerPopup;
import com.almefen.ex.flying.util.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticesFragment extends BaseFragment implements NoticesContract.View,
        BaseQuickAdapter.RequestLoadMoreListener {
    @Bind(R.id.notices_recycler_view)
    RecyclerView mNoticesRecyclerView;
    @Bind(R.id.ll_notices_list)
    LinearLayout llNoticesList;
    @Bind(R.id.notices_net_error_ll)
    LinearLayout llNetError;
    @Bind(R.id.notices_no_ll)
    LinearLayout llNoNews;
    private NoticesContract.Presenter presenter;
    private View rootView;
    NoticesAdapter adapter;
    private List<String> categories = new ArrayList<>();
    private SpinnerPopup<String> categoryDialog;
    CommentReplysDialog commentDialog;
    /**
     * Same list instance the adapter renders; after initViews it is only cleared or appended to,
     * never replaced, otherwise the adapter would keep showing the old list.
     */
    private List<NoticesBean> notices;
    private TextView dropdownTextView;
    private int selectedIndex = 0;
    /**
     * Zero-based page last requested; reset to 0 whenever the list is cleared, and incremented
     * before each load-more request.
     */
    private int pageIndex = 0;
    /**
     * Uid recorded when the view is created; resumeStatistics compares it with the loaded user to
     * detect an account switch.
     */
    private long currentUserId;
    private final int pageSize = 10;

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setDropdownIcon(R.drawable.all_message_down);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            categoryDialog.dismiss();
            dropdownTextView.setText(categories.get(position));
            selectedIndex = position;
            pageIndex = 0;
            if (notices == null)
                notices = new ArrayList<>();
            else
                notices.clear();
            refreshNotices();
        }
    };

    private View.OnClickListener onDropdownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_value:
                    categoryDialog.showAsDropDown(view);
                    break;
            }
        }
    };

    private void setDropdownIcon(int id) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size first; the icon is placed to the right of the text.
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        dropdownTextView.setCompoundDrawables(null, null, drawable, null);
    }

    private void refreshNotices() {
        int network = NetworkManager.getInstance().getNetworkType(getContext());
        // A network type of 0 swaps in the offline panel and sends no request; any other value
        // shows the list, requests the current page, then makes the mark-read call.
        if (network != 0) {
            llNetError.setVisibility(View.GONE);
            llNoticesList.setVisibility(View.VISIBLE);
            presenter.loadNoticesPage(LoginDelegate.getInstance().loadUser(), pageIndex, pageSize);
            presenter.loadNotices(LoginDelegate.getInstance().loadUser());
        } else {
            llNetError.setVisibility(View.VISIBLE);
            llNoticesList.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.notices_net_error_ll, R.id.notices_no_ll})
    public void ViewOnClick(View v) {
        switch (v.getId()) {
            case R.id.notices_net_error_ll:
                refreshNotices();
                break;
            case R.id.notices_no_ll:
                refreshNotices();
                break;
            default:
                break;
        }
    }

    @Override
    public void pauseStatistics() {
        super.pauseStatistics();
        // Unregistering on pause pairs with the register in resumeStatistics, so comment input
        // events reach this fragment only while it is active.
        EventBusUtils.unregister(this);
    }

    @Override
    public void resumeStatistics(int tabType) {
        super.resumeStatistics(tabType);
        EventBusUtils.register(this);
        UserBean user = LoginDelegate.getInstance().loadUser();
        if (user != null) {
            // An empty list, whether never loaded or loaded with no notices, triggers a fresh load
            // of pageIndex; with no signed-in user nothing is loaded.
            if (notices == null || notices.size() == 0) {   //第一次加载数据
                refreshNotices();
            } else if (tabType > 0 || currentUserId != user.getUid()) {  //切换了tab或用户
                notices.clear();
                pageIndex = 0;
                refreshNotices();
            }
        }
    }

    public void attachPresenter(NoticesContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNotices(List<NoticesBean> notices) {
        if (this.notices == null) {
            this.notices = new ArrayList<>();
        }
        this.notices.addAll(notices);
        if (notices.size() > 0) {
            adapter.notifyDataSetChanged();
        }
        if (this.notices.size() == 0) {
            llNoNews.setVisibility(View.VISIBLE);
            llNoticesList.setVisibility(View.GONE);
        } else {
            llNoNews.setVisibility(View.GONE);
            llNoticesList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showError(int errorCode, String errorMessage) {

    }

    @Override
    public void showLoadError(int errorCode, String errorMessage) {

    }

    @Override
    public void setPresenter(NoticesContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void hideLoading() {

    }

    public void initViews() {
        // Cleared first, so a recreated view doesn't list the categories twice.
        categories.clear();
        categories.add(getString(R.string.notices_all_message));
        categories.add(getString(R.string.notices_comment_resume));
        categories.add(getString(R.string.notices_like));
        dropdownTextView = (TextView) rootView.findViewById(R.id.tv_value);
        dropdownTextView.setOnClickListener(onDropdownClickListener);
        categoryDialog = new SpinnerPopup<>(getActivity(), categories, onItemClickListener);
        categoryDialog.setOnDismissListener(onDismissListener);
        if (notices == null) {
            notices = new ArrayList<>();
        }
        adapter = new NoticesAdapter(getContext(), notices);
        mNoticesRecyclerView.setAdapter(adapter);
        // NoticesAdapter has no load-more of its own: reaching the last row asks for the next page.
        mNoticesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means a downward scroll, and canScrollVertically(1) returning
                // false means there is no room below; each scroll event meeting both calls
                // onLoadMoreRequested, advancing pageIndex once per event.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onLoadMoreRequested();
                }
            }
        });
        adapter.setOnItemClickListener(new NoticesAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View v, int position) {
                // Copies the notice's fields into a CommentBean for the reply dialog; a nonzero
                // like state counts as liked.
                NoticesBean notice = notices.get(position);
                CommentBean comment = new CommentBean();
                comment.setCommentId(notice.getComment_id());
                comment.setReplyId(notice.getReply_id());
                comment.setLikeState(notice.getLikeState() != 0);
                comment.setTime(notice.getTime());
                comment.setLikeCount(notice.getUp());
                comment.setUsername(notice.getNickname());
                comment.setContent(notice.getReply_content());
                comment.setUid(notice.getUid());
                comment.setHeadimgurl(notice.getHeadimg());
                commentDialog = new CommentReplysDialog(getContext(), comment, false);
                commentDialog.build().show();
                commentDialog.setResultListener(new CommentReplysDialog.CommentResultListener() {
                    @Override
                    public void onResult(CommentBean comment) {
                        // The dialog reports the comment back; the first notice with the same
                        // reply id takes its like state as 1 or 0, and the whole list is redrawn.
                        for (NoticesBean n : notices) {
                            if (n.getReply_id() == comment.getReplyId()) {
                                n.setLikeState(comment.isLikeState() ? 1 : 0);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Subscribe
    public void onCommentInput(CommentInputEventRespBean event) {
        // Input is a reply only while a notice dialog is showing; otherwise it belongs to another screen.
        if (commentDialog == null || !commentDialog.isShowing()) {
            return;
        }
        // Stays 0 when the dialog has no reply target selected.
        long replyUid = 0;
        final StringBuffer content = new StringBuffer(event.getContent());

        if (commentDialog.getReplyTarget() != null) {
            replyUid = commentDialog.getReplyTarget().getUid();
            // Quotes the target: the reply-user text plus the target's content cut at the first
            // //@, so earlier quoted chains are dropped. Example: input "ok" to content "nice//@x:
            // hi" sends "ok", then the reply-user text, then "nice".
            content.append(getString(R.string.news_detail_comment_reply_user, commentDialog.getReplyTarget().getUsername()) + commentDialog.getReplyTarget().getContent().split("//@")[0]);
        }

        CommentManager.getInstance().replyComment(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), commentDialog.getComment().getVid(), commentDialog.getComment().getUid(), commentDialog.getComment().getCommentId(), replyUid, content.toString(), new CommentApi.IdCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                if (commentDialog != null) {
                    commentDialog.showError(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(long id) {
                // On success the new reply is added to the open dialog locally, built from the
                // cached user and the returned id, with a fixed time label instead of a server
                // time.
                UserBean user = LoginDelegate.getInstance().getUserRepository().getCachedUser();

                CommentBean newComment = new CommentBean();
                newComment.setCommentedId(id);
                newComment.setContent(content.toString());
                newComment.setUid(user.getUid());
                newComment.setHeadimgurl(user.getHeadimgurl());
                newComment.setUsername(user.getUserName());
                newComment.setTime(MyApplication.getContext().getString(R.string.new_detail_comment_time));

                if (commentDialog != null) {
                    commentDialog.addReply(newComment);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notices, container, false);
        // Binding must come before the layout manager and initViews, both of which use the bound
        // RecyclerView.
        ButterKnife.bind(this, rootView);
        mNoticesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Presenter在构造时通过setPresenter绑定到本视图
        new NoticesPresenter(this);
        // initViews creates the adapter over the notices list; nothing is requested here, as
        // loading starts from resumeStatistics or a panel tap.
        initViews();

        UserBean user = LoginDelegate.getInstance().loadUser();
        if (user != null) {
            currentUserId = user.getUid();
        }
        return rootView;

    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before requesting, so the first load-more after page 0 asks for page 1; the
        // page number is not rolled back if the request fails.
        pageIndex++;
        presenter.loadNoticesPage(LoginDelegate.getInstance().loadUser(), pageIndex, pageSize);
    }

}
