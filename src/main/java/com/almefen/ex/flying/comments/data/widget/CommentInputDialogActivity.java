/*
 * Activity for typing a comment, with the soft keyboard and a paged emoji panel. onCreate binds
 * the views, reads the int extra type (default 0) and wires them up in initViews; each onResume
 * schedules, 100 ms later on a Timer thread, a Handler message that opens the keyboard for type 0
 * or hides the emoji panel otherwise. Submitting checks the network and non-blank text, then posts
 * the text as a CommentInputEventRespBean through EventBusUtils and closes; a tap on the root view
 * or a back press also closes.
 */
package com.almefen.ex.flying.comments.data.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.comments.data.bean.CommentInputEventRespBean;
import com.almefen.ex.flying.comments.data.widget.emoji.CircleIndicator;
import com.almefen.ex.flying.comments.data.widget.emoji.EmoJiContainerAdapter;
import com.almefen.ex.flying.comments.data.widget.emoji.EmoJiInputHelper;
import com.almefen.ex.flying.comments.data.widget.emoji.EmojiPopupBuilder;
import com.almefen.ex.flying.mine.widget.ResultToast;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 键盘实现
 */

public class CommentInputDialogActivity extends Activity{

    /**
     * Package-private because the binder assigns these fields directly; they are null until
     * ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.et_comment_content)
    EditText etCommentContent;
    @Bind(R.id.tv_comment_submit)
    TextView tvCommentSubmit;
    @Bind(R.id.cb_comment_emoticon)
    CheckBox cbCommentEmoticon;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.ll_content_view)
    LinearLayout mChatContent;
    @Bind(R.id.ll_comment_emoji_container)
    LinearLayout mEmoJiContainer;
    @Bind(R.id.circleIndicator)
    CircleIndicator mCircleIndicator;

    /**
     * Built in initViews during onCreate, before any onResume can schedule a message that uses it.
     */
    private EmojiPopupBuilder emojiManager;

    private int inputType = 0;//代表输入框类型
    private final int msgToggleInput = 1;
    private final int msgHideInput = 2;

    private Handler handler;
    {
        // Created in an instance initializer, so it binds to the looper of the thread constructing
        // the activity, the main thread, and handleMessage runs there although scheduleMessage
        // sends from a Timer thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case msgToggleInput:
                        // toggleSoftInput flips the keyboard, so it is called only while the
                        // keyboard is hidden; otherwise a later resume would close an open
                        // keyboard.
                        if(!emojiManager.isKeyboardShowing()){
                            toggleInput(CommentInputDialogActivity.this);
                        }
                        break;

                    case msgHideInput:
                        emojiManager.hideEmoji();
                        break;
                }
            }
        };
    }

    private void initViews() {
        //触摸自定义dialog消失
        mChatContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emojiManager = EmojiPopupBuilder.create(this)
                .setSubmitView(tvCommentSubmit)
                .setEditText(etCommentContent)
                .setEmojiContainer(mEmoJiContainer)
                .setRootView(mChatContent)
                .setEmoticonToggle(cbCommentEmoticon);
        tvCommentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCommentSubmit.setClickable(false);

                // The button is disabled first and re-enabled 300 ms later on the UI thread
                // whichever branch below runs, including the early return for empty text; Timer
                // fires on its own thread, hence runOnUiThread.
                new Timer().schedule(new TimerTask() { //防止快速点击
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvCommentSubmit.setClickable(true);
                            }
                        });
                    }
                }, 300);

                if (NetworkManager.getInstance().getNetworkType(CommentInputDialogActivity.this) == 0) { //网络未连接
                    ResultToast resultToast = new ResultToast(CommentInputDialogActivity.this);
                    resultToast.setIcon(R.drawable.msg_pop_cancel);
                    resultToast.showMessage(getString(R.string.news_detail_comment_submit_net_disconnect), 2000);
                } else {

                    // Whitespace-only text counts as empty, for example three spaces trim to
                    // length 0; the check uses the trimmed text, but the untrimmed text is what
                    // gets posted.
                    if (etCommentContent.getText().toString().trim().length() == 0) { //有网络，但未输入评论内容
                        ResultToast resultToast = new ResultToast(CommentInputDialogActivity.this);
                        resultToast.setIcon(R.drawable.msg_pop_cancel);
                        resultToast.showMessage(getString(R.string.news_detail_comment_submit_empty_disconnect), 2000);
                        return;
                    }

                    CommentInputEventRespBean commentInputEvent = new CommentInputEventRespBean();
                    commentInputEvent.setContent(etCommentContent.getText().toString());
                    // The text goes to whatever subscriber is registered; this activity does not
                    // send the comment anywhere itself.
                    EventBusUtils.post(commentInputEvent);

                    CommentInputDialogActivity.this.finish();
                }
            }
        });

        EmoJiInputHelper emoJiInputHelper = new EmoJiInputHelper(
                0, this, etCommentContent);

        EmoJiContainerAdapter adapter = new EmoJiContainerAdapter(emoJiInputHelper.createPages());
        viewPager.setAdapter(adapter);

        // The indicator is attached to the ViewPager last, after its adapter has been set.
        mCircleIndicator.setViewPager(viewPager);
    }

    /**
     * Shortly after resuming, shows the soft keyboard for type 0,
     * otherwise hides the emoji panel.
     */
    private void scheduleMessage(){

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if(inputType ==0){
                    // The Timer thread touches no views; it only sends the code to handler, whose
                    // handleMessage acts on the main thread.
                    Message.obtain(handler, msgToggleInput, "").sendToTarget();
                }else{
                    Message.obtain(handler, msgHideInput, "").sendToTarget();
                }
            }
        }, 100);
    }

    /**
     * KeyEvent.KEYCODE_BACK
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Acts on ACTION_UP only, so one press finishes once; the event still reaches super, whose
        // result is returned.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_input_dialog);
        ButterKnife.bind(this);

        StatusBarUtil.setStatusBarDarkFont(this, true);
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.setFitsSystemWindows(this);

        // Any value other than 0 makes each resume hide the emoji panel instead of opening the
        // keyboard.
        inputType = getIntent().getIntExtra("type", 0);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Window window = this.getWindow();
        // Stops the system from opening the keyboard on its own and resizes the window when it
        // appears; the delayed message then decides whether to open it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        scheduleMessage();
    }

    /**
     * Toggle the softkeyboard display or not
     */
    public void toggleInput(Context context){

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Show flags are 0; HIDE_NOT_ALWAYS is the hide flag used only when this toggle closes the
        // keyboard.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
