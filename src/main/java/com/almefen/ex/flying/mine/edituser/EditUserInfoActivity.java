/*
 * Shows the signed-in user's profile in six rows: head image, nickname, signature, sex, birthday
 * and area. Each row can be edited through one reused action dialog or through a picker activity.
 * Every tap goes to click, which creates or clears actionDialog, records itemStyle and fills the
 * dialog. A confirmed value is written onto a clone of the stored user and passed to the
 * presenter, whose outcome comes back through updateUserMessage as a toast titled by itemStyle. A
 * head image passes through chained activity results: gallery (100 or 101) or camera (104) leads
 * to startPhotoZoom, and the crop result (102) is read from photoFile, rounded and uploaded.
 * refreshView rereads the user on every onResume.
 */
package com.almefen.ex.flying.mine.edituser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rumedia.library.log.Logger;
import com.tbruyelle.rxpermissions.Permission;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.mine.widget.ActionItemsDialog;
import com.almefen.ex.flying.mine.widget.MenuItemView;
import com.almefen.ex.flying.mine.widget.ResultToast;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.BitmapUtils;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.FileUtils;
import com.almefen.ex.flying.util.ImageLoader;
import com.almefen.ex.flying.util.PermissionRequester;
import com.almefen.ex.flying.util.RegexUtils;
import com.almefen.ex.flying.util.StatusBarUtil;
import com.almefen.ex.flying.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.almefen.ex.flying.mine.widget.ActionItemsDialog.ItemStyle.AREA_PICKER;
import static com.almefen.ex.flying.mine.widget.ActionItemsDialog.ItemStyle.COMMON_IEEM;
import static com.almefen.ex.flying.mine.widget.ActionItemsDialog.ItemStyle.DATE_PICKER;
import static com.almefen.ex.flying.mine.widget.ActionItemsDialog.ItemStyle.SIGNNATURE_TEXT_INPUT;
import static com.almefen.ex.flying.mine.widget.ActionItemsDialog.ItemStyle.SINGLE_SELECT;
import static com.almefen.ex.flying.mine.widget.ActionItemsDialog.ItemStyle.USERNAME_TEXT_INPUT;

public class EditUserInfoActivity extends BaseActivity implements EditUserContract.View
{

    private final int dialogId = 13;
    /**
     * Assigned only in setPresenter. Every profile change in this class is sent through it.
     */
    private EditUserContract.Presenter presenter;
    /**
     * Refreshed in refreshView. Dialogs prefill from it, while the edits themselves go onto a copy
     * from loadUserCopy.
     */
    private UserBean currentUser;
    @Bind(R.id.activity_mine_edit_user_info_head_sculpture_miv)
    MenuItemView editUserInfoHeadSculptureView;
    @Bind(R.id.activity_mine_edit_user_info_nickname_miv)
    MenuItemView editUserInfoNickNameView;
    @Bind(R.id.activity_mine_edit_user_info_signature_miv)
    MenuItemView editUserInfoSinatureView;

    //性别
    @Bind(R.id.activity_mine_edit_user_info_sex_miv)
    MenuItemView editUserInfoSexView;

    //出生年月
    @Bind(R.id.activity_mine_edit_user_info_birth_miv)
    MenuItemView editUserInfoBirthView;

    //选择归属地
    @Bind(R.id.activity_mine_edit_user_info_area_miv)
    MenuItemView editUserInfoAreaView;

    /**
     * Set just before a dialog or picker opens, so getItemTitle can name the edited field in the
     * success or error toast that arrives later.
     */
    private ActionItemsDialog.ItemStyle itemStyle;
    /**
     * Built on the first click and reused afterwards, with its items cleared at the start of each
     * click.
     */
    private ActionItemsDialog actionDialog = null;

    private final int refreshWhat = 1;
    @SuppressWarnings("HandlerLeak")
    private Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat:
                    actionDialog.focusInput();
                    break;
                default:
                    //nothing
            }
        }
    };

    /**
     * Edits are made on the object returned by clone(), not on the instance loadUser() returns.
     * The stored user therefore changes only through the presenter.
     */
    private UserBean loadUserCopy() {
        return (UserBean) LoginDelegate.getInstance().loadUser().clone();
    }

    /**
     * Rounds the cropped bitmap, saves it through BitmapUtils.saveToFile, and puts the returned
     * value into headimg on a user copy. That copy goes to updateUserHeadImg rather than the
     * general updateUser.
     */
    private void saveHeadImage(Bitmap bitmap) {
        Bitmap toroundBitmap = BitmapUtils.toRoundBitmap(bitmap);
        UserBean user = loadUserCopy();
        user.setHeadimg(BitmapUtils.saveToFile(toroundBitmap));
        presenter.updateUserHeadImg(user);
    }

    /**
     * resultCode 0 switches the toast to the cancel icon; any other value keeps the default icon.
     * The toast stays for 2000 ms, inside the layout's parent container.
     */
    private void showTipMessage(String message, int resultCode) {
        ResultToast resultToast = new ResultToast(this, (ViewGroup) findViewById(R.id.ll_edit_user_info_parent));
        if (resultCode == 0) {
            resultToast.setIcon(R.drawable.msg_pop_cancel);
        }
        resultToast.showMessage(message, 2 * 1000);
    }

    /**
     * The dialog can be dismissed with the back key or by touching outside it.
     */
    private void initActionDialog() {
        actionDialog = new ActionItemsDialog(this)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Waits 150 ms after show() before requesting focus on the input. The Timer thread only posts
     * refreshWhat, and the handler makes the actual call.
     */
    private void scheduleRefreshMessage() {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run() {
                Message.obtain(refreshHandler, refreshWhat, "").sendToTarget();
            }
        }, 150);
    }

    /**
     * Maps the most recently set itemStyle to the label of its row, for use in result toasts. For
     * example, after a nickname edit USERNAME_TEXT_INPUT yields the nickname label.
     */
    private String getItemTitle() {
        String title = null;
        switch (itemStyle) {
            case COMMON_IEEM:
                title = getString(R.string.mine_setting_edit_user_head_sculpture);
                break;
            case USERNAME_TEXT_INPUT:
                title = getString(R.string.mine_setting_edit_user_nickname);
                break;
            case SINGLE_SELECT:
                title = getString(R.string.mine_setting_edit_user_sex);
                break;
            case SIGNNATURE_TEXT_INPUT:
                title = getString(R.string.mine_setting_edit_user_signature);
                break;
            case DATE_PICKER:
                title = getString(R.string.mine_setting_edit_user_birth);
                break;
            case AREA_PICKER:
                title = getString(R.string.mine_setting_edit_user_area);
                break;
        }
        return title;
    }

    /**
     * On API 24 and up, the picker is handed a FileProvider Uri for galleryFile with read and
     * write grants, and the result arrives as request code 101. Older versions get a plain content
     * request and return as code 100.
     */
    private void openGallery() {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getAlbum.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this, "com.almefen.ex.flying.FileProvider", galleryFile));
            getAlbum.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getAlbum.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(getAlbum, 101);
        } else {
            startActivityForResult(getAlbum, 100);
        }
    }

    /**
     * The camera is told to write its photo into imageFile. onActivityResult case 104 builds the
     * Uri for the same file to pass on to cropping.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }
        String imageDirPath = Environment.getExternalStorageDirectory() + "/Android/data/com.almefen.ex.flying/files/";
        imageFile = new File(imageDirPath, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri imageUri = FileProvider.getUriForFile(this, "com.almefen.ex.flying.FileProvider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri imageUri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(intent, 104);
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void canelLoadingDialog() {

    }

    /**
     * File names used inside the app's external files directory: the camera output, the crop
     * output and the gallery target.
     */
    private static final String IMAGE_FILE_NAME = "IMAGE_FILE_NAME.jpg";
    private static final String PHOTO_FILE_NAME = "PHOTO_FILE_NAME.jpg";
    private static final String IMAGE_GALLERY_NAME = "IMAGE_GALLERY_NAME.jpg";

    /**
     * Handles every bound view. The dialog is prepared before the view id is checked, so even the
     * back arrow creates or clears it before finish().
     */
    @OnClick({R.id.mine_edit_user_iv_back, R.id.activity_mine_edit_user_info_head_sculpture_miv,
            R.id.activity_mine_edit_user_info_nickname_miv, R.id.activity_mine_edit_user_info_signature_miv,
            R.id.activity_mine_edit_user_info_sex_miv, R.id.activity_mine_edit_user_info_birth_miv, R.id.activity_mine_edit_user_info_area_miv})
    public void click(View view) {
        if (actionDialog == null) {
            initActionDialog();
        } else {
            // Clears the items so entries from a previous dialog do not stay next to the new ones.
            actionDialog.clearItems();
        }

        switch (view.getId()) {
            case R.id.mine_edit_user_iv_back:
                finish();
                break;
            case R.id.activity_mine_edit_user_info_head_sculpture_miv:
                // Camera and external-storage permissions are both requested. Only onAllGranted
                // opens the source dialog, and any denied list goes to handleDenied.
                final PermissionRequester permissionRequester = new PermissionRequester(this);
                PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback()
                {
                    @Override
                    public void onAllGranted() {
                        showHeadImageSelectDialog();
                    }

                    @Override
                    public void onPermissionsDenied(List<Permission> list) {
                        permissionRequester.handleDenied(list, null);
                    }

                    @Override
                    public void onPermissionGranted(Permission permission) {

                    }

                    @Override
                    public void onPermissionDenied(Permission permission) {

                    }
                };
                permissionRequester.request(permissionCallback, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.activity_mine_edit_user_info_nickname_miv:
                showNickNameInputDialog();
                break;
            case R.id.activity_mine_edit_user_info_signature_miv:
                showSignNatureInputDialog();
                break;
            case R.id.activity_mine_edit_user_info_sex_miv:
                showSexSelectDialog();
                break;
            case R.id.activity_mine_edit_user_info_birth_miv:
                // The date picker is seeded with the stored birthday. If that is empty, today's
                // date from DateUtils is used.
                itemStyle = DATE_PICKER;
                actionDialog.setItemStyle(DATE_PICKER);
                actionDialog.setTitle(null);
                String birthday = currentUser.getBirthday();
                if (StringUtils.isEmpty(birthday)) {
                    birthday = DateUtils.getCurrentDate();
                }
                actionDialog.addItem(birthday, ActionItemsDialog.SheetItemColor.Red, new ActionItemsDialog.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(int which) {
                    }

                    // The date string chosen in the picker becomes the birthday on a fresh user
                    // copy.
                    @Override
                    public void onItemSelected(String itemValue) {
                        UserBean userClone = loadUserCopy();
                        userClone.setBirthday(itemValue);
                        presenter.updateUser(userClone);
                    }
                });
                actionDialog.show();
                break;
            case R.id.activity_mine_edit_user_info_area_miv:
                // itemStyle is set here even though no dialog opens, because the presenter's
                // answer to the area update is titled from it.
                itemStyle = AREA_PICKER;
                startActivityForResult(new Intent(this, ProvincePickActivity.class), 105);
                break;
        }
    }

    /**
     * All three files share the app-specific directory on external storage. imageFile receives
     * camera shots, photoFile crop output, and galleryFile is the gallery's output target on API
     * 24 and up.
     */
    String imageDirPath = Environment.getExternalStorageDirectory() + "/Android/data/com.almefen.ex.flying/files/";
    File imageFile = new File(imageDirPath, IMAGE_FILE_NAME);
    File photoFile = new File(imageDirPath, PHOTO_FILE_NAME);
    File galleryFile = new File(imageDirPath, IMAGE_GALLERY_NAME);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled gallery, camera, crop or area pick returns here without changing anything.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Below API 24 the picked content Uri goes to cropping unchanged. A missing intent is
            // ignored.
            case 100:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 101:
                // Resolves the picked Uri to a file path with FileUtils.getPath, then wraps that
                // path in a FileProvider Uri before cropping.
                Uri uri = data.getData();
                startPhotoZoom(FileProvider.getUriForFile(this, "com.almefen.ex.flying.FileProvider",
                        new File(FileUtils.getPath(this, uri))));
                break;
            case 102:
                // The crop was asked to write photoFile rather than return data, so the bitmap is
                // decoded from that file. If it cannot be opened, protriat stays null.
                Uri outPutUri = FileProvider.getUriForFile(this, "com.almefen.ex.flying.FileProvider", photoFile);
                Bitmap protriat = null;
                try {
                    protriat = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(outPutUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // An unreadable crop leaves the head image as it was.
                if (protriat != null) {
                    saveHeadImage(protriat);
                }
                break;
            case 104:
                // The camera wrote imageFile, so the Uri is rebuilt the same way openCamera built
                // it: content Uri on API 24 and up, file Uri below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    startPhotoZoom(FileProvider.getUriForFile(this, "com.almefen.ex.flying.FileProvider", imageFile));
                } else {
                    startPhotoZoom(Uri.fromFile(imageFile));
                }
                break;
            case 105:
                // ProvincePickActivity returns the chosen area as the "data" string extra, which
                // becomes the location on a user copy.
                if (data != null) {
                    UserBean userClone = loadUserCopy();
                    userClone.setLocation(data.getStringExtra("data"));
                    presenter.updateUser(userClone);
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_user_info);
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.setFitsSystemWindows(this);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        // Binding must come after setContentView, because the binder looks the rows up in the
        // inflated layout.
        ButterKnife.bind(this);
        // The new presenter is not kept here; the presenter field is only assigned in
        // setPresenter.
        new EditUserPresenter(LoginDelegate.getInstance().getUserRepository(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are reported only when analytics is enabled, matching the guarded
        // start in onResume.
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(getString(R.string.mine_setting_edit_user));
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("EditUserInfoActivity", "onResume");
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageStart(getString(R.string.mine_setting_edit_user));
            MobclickAgent.onResume(this);
        }
        // Runs on every resume, so the rows show the stored user again after returning from the
        // gallery, camera, crop or area picker.
        refreshView();
    }

    @Override
    public void refreshView() {
        // Nothing is updated when no user is stored. Rows whose stored value is empty keep
        // whatever text they already show.
        currentUser = LoginDelegate.getInstance().loadUser();
        if (currentUser != null) {
            //替换用户头像
            ImageLoader.loadImage(this, editUserInfoHeadSculptureView.getMiddleIcon(), currentUser.getHeadimgurl());
            //昵称
            if (!StringUtils.isEmpty(currentUser.getUserName())) {
                editUserInfoNickNameView.setContentText(currentUser.getUserName());
            }
            //个性签名
            if (!StringUtils.isEmpty(currentUser.getSignature())) {
                // A signature longer than 13 characters is shown as its first 13 characters plus
                // "...". For example, a 20-character signature shows 13 characters, then the
                // ellipsis.
                if (currentUser.getSignature().length() > 13) {
                    editUserInfoSinatureView.setContentText(currentUser.getSignature().substring(0, 13) + "...");
                } else {
                    editUserInfoSinatureView.setContentText(currentUser.getSignature());
                }
            }
            //性别、
            editUserInfoSexView.setContentText(
                    currentUser.getMale() ? getString(R.string.mine_setting_edit_user_head_sex_man) : getString(R.string.mine_setting_edit_user_head_sex_woman)
            );
            //出生年月
            String birthday = currentUser.getBirthday();
            // Unlike the nickname and signature rows, an empty birthday is shown as the
            // to-be-perfected placeholder text.
            editUserInfoBirthView.setContentText(
                    StringUtils.isEmpty(birthday) ?
                            getString(R.string.to_be_perfected) : birthday
            );
            //选择归属地
            if (!StringUtils.isEmpty(currentUser.getLocation())) {
                // Same 13-character cut as the signature row. A 15-character location shows its
                // first 13 characters and "...".
                if (currentUser.getLocation().length() > 13) {
                    editUserInfoAreaView.setContentText(currentUser.getLocation().substring(0, 13) + "...");
                } else {
                    editUserInfoAreaView.setContentText(currentUser.getLocation());
                }
            }
        }
    }

    @Override
    public void setPresenter(EditUserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null message falls back to the network tip. Code 412 overrides either message with the
     * unchanged-value text, naming the field from itemStyle. The toast always uses the cancel
     * icon.
     */
    public void showErrorMsg(int errorCode, String errorMessage) {
        String tip = errorMessage == null ? getString(R.string.video_list_tip_net) : errorMessage;
        if (errorCode == 412) {
            tip = getString(R.string.mine_setting_edit_user_info_unchanged, getItemTitle());
        }
        showTipMessage(tip, 0);
    }

    /**
     * Both entries act through onItemSelected(int). openGallery and openCamera start the chain that
     * ends in request code 102 and saveHeadImage.
     */
    public void showHeadImageSelectDialog() {
        // COMMON_IEEM makes later result toasts use the head sculpture label.
        itemStyle = COMMON_IEEM;
        actionDialog.setItemStyle(COMMON_IEEM);
        actionDialog.setTitle(null);

        actionDialog.addItem(getString(R.string.mine_setting_edit_user_head_sculpture_gallery), ActionItemsDialog.SheetItemColor.Red, new ActionItemsDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int which) {
                openGallery();
            }

            @Override
            public void onItemSelected(String itemValue) {
            }
        });
        actionDialog.addItem(getString(R.string.mine_setting_edit_user_head_sculpture_camera), ActionItemsDialog.SheetItemColor.Red, new ActionItemsDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int which) {
                openCamera();
            }

            @Override
            public void onItemSelected(String itemValue) {
            }
        });
        actionDialog.show();
    }

    @Override
    public void showLoadingDialog(String title, String content, boolean cancelable) {

    }

    /**
     * Prefills the input with the current nickname and titles it with the nickname label, then
     * schedules input focus for 150 ms later.
     */
    public void showNickNameInputDialog() {
        itemStyle = USERNAME_TEXT_INPUT;
        actionDialog.setItemStyle(USERNAME_TEXT_INPUT);
        actionDialog.setTitle(getString(R.string.mine_setting_edit_user_info_title, getString(R.string.mine_setting_edit_user_nickname)));
        actionDialog.addItem(currentUser.getUserName(), ActionItemsDialog.SheetItemColor.Red, new ActionItemsDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int which) {
            }

            @Override
            public void onItemSelected(String itemValue) {
                if (!RegexUtils.isMatch(itemValue, "^[a-zA-Z0-9\u4e00-\u9fa5]+$")) {
                    showTipMessage(getString(R.string.mine_setting_edit_user_wrong_type, getString(R.string.mine_setting_edit_user_name_tag)), 0);
                } else {
                    UserBean userClone = loadUserCopy();
                    Logger.debug("EditUserInfoActivity", "asdasd::" + userClone.getUserName());
                    userClone.setUserName(itemValue);
                    presenter.updateUser(userClone);
                }
            }
        });
        actionDialog.show();
        scheduleRefreshMessage();
    }

    /**
     * The two items are added male first and female second. Each sets male on a user copy and
     * updates at once.
     */
    public void showSexSelectDialog() {
        itemStyle = SINGLE_SELECT;
        actionDialog.setItemStyle(SINGLE_SELECT);
        actionDialog.setTitle(null);
        actionDialog.addItem(getString(R.string.mine_setting_edit_user_head_sex_man), ActionItemsDialog.SheetItemColor.Red, new ActionItemsDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int which) {
                UserBean userClone = loadUserCopy();
                userClone.setMale(true);
                presenter.updateUser(userClone);
            }

            @Override
            public void onItemSelected(String itemValue) {

            }
        });
        actionDialog.addItem(getString(R.string.mine_setting_edit_user_head_sex_woman), ActionItemsDialog.SheetItemColor.Red, new ActionItemsDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int which) {
                UserBean userClone = loadUserCopy();
                userClone.setMale(false);
                presenter.updateUser(userClone);
            }

            @Override
            public void onItemSelected(String itemValue) {

            }
        });
        // Index 0 is the male item and index 1 the female one, following the order the items were
        // added.
        actionDialog.setSelectedIndex(this.currentUser.getMale() ? 0 : 1);
        actionDialog.show();
    }

    /**
     * Prefills the input with the current signature and schedules input focus, in the same way as
     * the nickname dialog.
     */
    public void showSignNatureInputDialog() {
        itemStyle = SIGNNATURE_TEXT_INPUT;
        actionDialog.setItemStyle(SIGNNATURE_TEXT_INPUT);
        actionDialog.setTitle(getString(R.string.mine_setting_edit_user_info_title, getString(R.string.mine_setting_edit_user_signature)));
        actionDialog.addItem(currentUser.getSignature(), ActionItemsDialog.SheetItemColor.Red, new ActionItemsDialog.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(int which) {
            }

            @Override
            public void onItemSelected(String itemValue) {
                // The signature must pass the same character pattern as the nickname before a user
                // copy is updated.
                if (!RegexUtils.isMatch(itemValue, "^[a-zA-Z0-9\u4e00-\u9fa5]+$")) {
                    showTipMessage(getString(R.string.mine_setting_edit_user_wrong_type, getString(R.string.mine_setting_edit_user_name_tag)), 0);
                } else {
                    UserBean userClone = loadUserCopy();
                    userClone.setSignature(itemValue);
                    presenter.updateUser(userClone);
                }
            }
        });
        actionDialog.show();
        scheduleRefreshMessage();
    }

    /**
     * The toast uses the success icon (resultCode 1) and names the field from the current
     * itemStyle.
     */
    public void showSuccessMsg() {
        showTipMessage(getString(R.string.mine_setting_edit_user_info_success, getItemTitle()), 1);
    }

    /**
     * Sends the image to the system crop activity. The result comes back as request code 102, with
     * the image written into photoFile.
     */
    public void startPhotoZoom(Uri uri) {
        if (null == uri) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri protraitUri;
        // On API 24 and up the source Uri is passed as given, with read and write grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            protraitUri = Uri.fromFile(photoFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, protraitUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            protraitUri = Uri.fromFile(photoFile);
            // From API 19 up to but not including 24, the source is resolved to a file path and
            // passed as a file Uri. Earlier versions pass the Uri unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String filePath = FileUtils.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, protraitUri);
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // With return-data false, the crop result is read from photoFile and not from the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 102);
    }

    @Override
    public void updateUserMessage(int errorCode, String errorMessage) {
        if (errorCode == 0) {
            showSuccessMsg();
        } else {
            showErrorMsg(errorCode, errorMessage);
        }
    }
}
