/*
 * Implements the "mine" tab: it shows the signed-in member's name, age and avatar, opens the
 * account, device, address, logistics, contact, settings and message screens, and lets the user
 * replace the avatar. The member info is fetched again in onResume and whenever an event bus
 * tab-refresh for tab 3 arrives, and the result is written both into the cached account bean and
 * onto the header views. Changing the avatar runs in a fixed order: popup choice, permission
 * check, camera or album, an optional crop, then compress, rotate and upload, and a successful
 * upload triggers a fresh member-info fetch so the new photo appears. The camera path depends on
 * createImageFile having set mPhotoPath and mCropPath before the camera returns, because
 * onActivityResult reads those fields and not the returned intent.
 */
package com.nortevex.ecgtoc.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseFragment;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.event.RefreshUnReadMsgCountEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.activity.other.AccountManagerActivity;
import com.nortevex.ecgtoc.ui.activity.other.ContactUsActivity;
import com.nortevex.ecgtoc.ui.activity.other.DeviceBackAddressListActivity;
import com.nortevex.ecgtoc.ui.activity.other.EcgSettingsActivity;
import com.nortevex.ecgtoc.ui.activity.other.PatientNameListActivity;
import com.nortevex.ecgtoc.ui.activity.other.PersonInfoConfirmActivity;
import com.nortevex.ecgtoc.ui.activity.user.DeviceManagerActivity;
import com.nortevex.ecgtoc.ui.activity.user.UsingTutorialsActivity;
import com.nortevex.ecgtoc.ui.common.LogisticsManagerActivity;
import com.nortevex.ecgtoc.ui.common.NotificationInfoActivity;
import com.nortevex.ecgtoc.ui.common.PDFViewActivity;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.FileUtils;
import com.nortevex.ecgtoc.utils.GlideImageLoader;
import com.nortevex.ecgtoc.utils.ImageUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PathUtils;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.StatusBarUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.lib.bean.api.GetMemberInfoResultBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.UploadAvatarResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.NetworkApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";

    @BindView(R.id.rl_mine_tool_bar)
    RelativeLayout rlMineToolBar;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_person_name)
    TextView tvPersonName;
    @BindView(R.id.tv_person_age)
    TextView tvPersonAge;
    @BindView(R.id.ll_update_person_info)
    TextView llUpdatePersonInfo;
    @BindView(R.id.ll_account_manager)
    LinearLayout llAccountManager;
    @BindView(R.id.ll_member_manager)
    LinearLayout llMemberManager;
    @BindView(R.id.ll_device_manager)
    LinearLayout llDeviceManager;
    @BindView(R.id.ll_logistics_info)
    LinearLayout llLogisticsInfo;
    @BindView(R.id.ll_mine_address)
    LinearLayout llMineAddress;
    @BindView(R.id.ll_product_instructions)
    LinearLayout llProductInstructions;
    @BindView(R.id.ll_contact_us)
    LinearLayout llContactUs;
    @BindView(R.id.ll_warn_setting)
    LinearLayout llWarnSetting;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.iv_msg_no_read)
    ImageView ivMsgNoRead;
    @BindView(R.id.ll_warn_setting_content)
    LinearLayout llWarnSettingContent;
    @BindView(R.id.usedTutor)
    LinearLayout usedTutor;
    //更换头像路径
    private String mUploadPath = "";

    //弹窗
    private PopupWindow mSelectPopwindow;
    /**
     *   获取系统相册图片和系统相机拍照的图片的Request数
     */
    public static final int REQUEST_CODE_IMAGE = 1;  //本地相册
    /**
     * Request codes for startActivityForResult; onActivityResult branches on these together with
     * the result code, so the values must stay distinct from the other request codes used here,
     * such as 105.
     */
    public static final int REQUEST_CODE_CAMERA = 2;  //系统相机
    public static final int REQUEST_CODE_CROP = 3;  //裁剪

    /**
     * 拍照和相册获取图片的Request 权限数
     */
    public static final int PERMISSION_CODE_TAKE_PHOTO = 106;
    /**
     * Passed to PermissionsUtil as its request code and compared again inside the permission
     * callback to decide which action to run once access is granted.
     */
    public static final int PERMISSION_CODE_PICK_IMAGE = 107;
    public static final int PERMISSION_CODE_OPEN_PRODUCT_GUIDE = 108;

    //拍照的图片的路径
    private String mPhotoPath;
    //裁剪后的图片路径
    private String mCropPath;

    /**
     * Inflated by the base fragment; it has to contain every view id bound above.
     */
    @Override
    protected int getInflateViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initView() {
        try {
            // On versions above KitKat the toolbar is pushed down by the status bar height. The
            // cast assumes the toolbar's parent is a LinearLayout; if it is not, the exception is
            // caught and the toolbar simply keeps its original margin.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlMineToolBar.getLayoutParams();
                layoutParams.setMargins(0, StatusBarUtils.getAndroidStatusBarHeight(LocalApplication.getInstance()), 0, 0);
                rlMineToolBar.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hands the unread badge to the inherited helper once the view exists; later count changes
        // arrive through refreshUnReadMsgCountEvent.
        initNoReadCountData(ivMsgNoRead);
        usedTutor.setOnClickListener(v->{
            startActivity(new Intent(getActivity(), UsingTutorialsActivity.class));
        });

    }

    @Override
    public void initData() {
        // The image picker is a process-wide singleton, so this configuration has to run before
        // ImageGridActivity is opened from the album option.
        initImagePicker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the personal-info, account or settings screens
        // shows current data without any explicit result handling.
        getMemberInfoById();
        checkWarnSettingStatus();
    }

    /**
     * The warning-settings row is shown only when there is a current order and its activation code
     * is non-empty; a null order or an empty code hides the row with GONE so it takes no space.
     */
    private void checkWarnSettingStatus() {
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        if (orderData != null && StringUtils.isNotEmpty(orderData.getActivationCode())) {
            llWarnSettingContent.setVisibility(View.VISIBLE);
        } else {
            llWarnSettingContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * One handler serves every listed id; an id that is bound here but has no case below reaches
     * the default branch and does nothing.
     */
    @OnClick(value = {R.id.iv_head, R.id.ll_product_instructions, R.id.ll_mine_address, R.id.ll_device_manager, R.id.ll_logistics_info, R.id.ll_contact_us, R.id.ll_account_manager, R.id.ll_update_person_info, R.id.iv_setting, R.id.ll_member_manager,R.id.ll_warn_setting,R.id.iv_msg,R.id.tv_person_age,R.id.tv_person_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                showSelectPopwindow();
                break;
            case R.id.ll_member_manager:
                Intent intent = new Intent(mActivity, PatientNameListActivity.class);
                // Starts the patient list with type 2 and request code 105; this fragment's
                // onActivityResult has no branch for 105, so nothing happens when that screen
                // returns.
                intent.putExtra("INTENT_TYPE_KEY",2);
                startActivityForResult(intent,105);
                break;
            case R.id.ll_device_manager:
                startActivity(new Intent(mActivity, DeviceManagerActivity.class));
                break;
            case R.id.ll_product_instructions://查看产品说明
                // Opens the product guide directly with the first flag false, while the
                // PERMISSION_CODE_OPEN_PRODUCT_GUIDE route in checkPermission opens the same
                // content with true after the storage check.
                PDFViewActivity.startMe(mActivity,false, 2, CommonUtil.getProGuideContent(), getString(R.string.tip_280));
                break;
            case R.id.ll_logistics_info:
                startActivity(new Intent(mActivity,LogisticsManagerActivity.class));
                break;
            case R.id.ll_contact_us:
                startActivity(new Intent(mActivity, ContactUsActivity.class));
                break;
            case R.id.ll_update_person_info:
            // The update-info button, the age text and the name text all open the same
            // personal-info confirmation screen.
            case R.id.tv_person_age:
            case R.id.tv_person_name:
                startActivity(new Intent(mActivity, PersonInfoConfirmActivity.class));
                break;
            case R.id.ll_account_manager:
                startActivity(new Intent(mActivity, AccountManagerActivity.class));
                break;
            case R.id.iv_setting:
                // Reaches the settings screen through an ARouter path instead of an explicit
                // class, so this string must match the route registered on that activity.
                ARouter.getInstance().build("/app/SettingActivity").navigation();
                break;
            case R.id.ll_warn_setting:
                // The value 4 is passed through to EcgSettingsActivity unchanged; its meaning is
                // decided by that activity.
                EcgSettingsActivity.startMe(mActivity, 4);
                break;
            case R.id.iv_msg:
                startActivity(new Intent(mActivity, NotificationInfoActivity.class));
                break;
            case R.id.ll_mine_address: {
                //进入查看收货地址
                Intent intentAddress = new Intent(mActivity, DeviceBackAddressListActivity.class);
                // Type 2 tells the address list how to behave; the same key and value are used for
                // the patient list above.
                intentAddress.putExtra("INTENT_TYPE_KEY", 2);
                startActivity(intentAddress);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Works as a toggle: tapping the avatar while the popup is showing closes it, and otherwise a
     * new popup is inflated and shown. A fresh PopupWindow replaces mSelectPopwindow on each
     * opening.
     */
    private void showSelectPopwindow() {
        if (mSelectPopwindow != null && mSelectPopwindow.isShowing()) {
            mSelectPopwindow.dismiss();
        } else {
            View popwindowView = LayoutInflater.from(mActivity).inflate(R.layout.popwindow_select_picture, null);
            //拍照
            TextView tv_popwindow_select_picture_take_photo = popwindowView.findViewById(R.id.tv_popwindow_select_picture_take_photo);
            //相册选择
            TextView tv_popwindow_select_picture_album = popwindowView.findViewById(R.id.tv_popwindow_select_picture_album);
            //取消
            TextView tv_popwindow_select_picture_cancel = popwindowView.findViewById(R.id.tv_popwindow_select_picture_cancel);
            tv_popwindow_select_picture_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the permission check, because the camera is
                    // launched straight from the permission callback.
                    mSelectPopwindow.dismiss();
                    checkPermission(PERMISSION_CODE_TAKE_PHOTO);
                }
            });
            tv_popwindow_select_picture_album.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The album option leaves the popup open; it is closed only in passPermissons
                    // after the picker has started.
                    checkPermission(PERMISSION_CODE_PICK_IMAGE);

                }
            });
            tv_popwindow_select_picture_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectPopwindow.dismiss();
                }
            });
            // Full-screen and focusable, so the popup takes focus and covers the whole window,
            // acting as a dimmed picker sheet.
            mSelectPopwindow = new PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            //监听popwindow的事件
            popwindowView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (mSelectPopwindow != null && mSelectPopwindow.isShowing()) {
                        mSelectPopwindow.dismiss();
                    }
                    return false;
                }
            });
            //显示的位置
            mSelectPopwindow.showAtLocation(popwindowView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * 更换头像部分 set Img picker
     */
    private void initImagePicker() {
        // Configures the shared picker for a single selection with a rectangular crop. The 800 by
        // 800 crop frame is saved as a 1000 by 1000 pixel output, and the picker's own camera
        // button is hidden because the camera has its own popup option.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        //显示拍照按钮
        imagePicker.setShowCamera(false);
        //多选和单选
        imagePicker.setMultiMode(false);

        //是否裁剪
        imagePicker.setCrop(true);
        //是否按矩形区域保存
        imagePicker.setSaveRectangle(true);
        //选中数量限制
        imagePicker.setSelectLimit(1);
        //裁剪框的形状
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        //裁剪框的大小
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        //保存文件的宽度。单位像素
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * 检查该进行什么操作，拍照、从相册选择或打开产品说明
     *
     * @param type one of {@link #PERMISSION_CODE_TAKE_PHOTO}, {@link #PERMISSION_CODE_PICK_IMAGE}, {@link #PERMISSION_CODE_OPEN_PRODUCT_GUIDE}
     */
    private void checkPermission(int type) {

        // The request code is stored on the PermissionsUtil singleton before the check so that its
        // result handling can be matched to this request.
        PermissionsUtil.getInstance().setmRequestCode(type);

        // Only the camera asks for a runtime permission. The album and product-guide routes first
        // ask PermissionsUtil whether the Android 11 file-access grant is still missing; if so
        // they show its settings dialog and stop, and otherwise they pass an empty permission list
        // so the check goes straight on.
        String[] permissions = null;
        if (type == PERMISSION_CODE_TAKE_PHOTO) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else if (type == PERMISSION_CODE_PICK_IMAGE) {

            //查看android 11 文件权限
            if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
                //弹框授权
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_278));
                return;
            }
            permissions = new String[]{};
        } else if (type == PERMISSION_CODE_OPEN_PRODUCT_GUIDE) {
            if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
                //弹框授权
                PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_279));
                return;
            }
            permissions = new String[]{};
        }


        // A copy of the type is captured by the anonymous callback so it can choose the action
        // once permissions pass.
        final int finalType = type;
        PermissionsUtil.getInstance().chekPermissions(mActivity, permissions, new PermissionsUtil.IPermissionsResult() {
            @Override
            public void passPermissons() {
                if (finalType == PERMISSION_CODE_TAKE_PHOTO) {
                    startTakePhoto();
                } else if (finalType == PERMISSION_CODE_PICK_IMAGE) {
                    Intent intent = new Intent(mActivity, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_IMAGE);
                    // mSelectPopwindow is non-null here, because this route can only start from
                    // the popup's album option.
                    mSelectPopwindow.dismiss();
                } else if (finalType == PERMISSION_CODE_OPEN_PRODUCT_GUIDE) {
                    PDFViewActivity.startMe(mActivity, true, 2, CommonUtil.getProGuideContent(), getString(R.string.tip_280));
                }
            }

            // Denial does nothing: the popup and the fragment stay as they are.
            @Override
            public void forbitPermissons() {

            }
        });
    }



    /**
     * 调用系统照相机拍照
     */
    private void startTakePhoto() {
        //调用系统的照相机
        Log.e(TAG, "调用系统照相机拍照");
        //启动拍照,并保存到临时文件
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //为拍摄的图片指定一个存储的路径
        File photoFile = null;
        // createImageFile also sets mPhotoPath and mCropPath, which the camera and crop branches
        // of onActivityResult read later.
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // From Lollipop on, the output location is shared as a FileProvider content URI whose
        // authority must match the provider declared in the manifest; older versions pass a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String providerAuth = "com.nortevex.ecgtoc.fileprovider";
            Uri contentUri = FileProvider.getUriForFile(mActivity, providerAuth, photoFile);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            Uri pictUri = Uri.fromFile(photoFile);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, pictUri);
        }
        // Lets the camera app use the content URI it was given in EXTRA_OUTPUT.
        intentPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intentPhoto, REQUEST_CODE_CAMERA);
    }

    // 创建用来存储拍照图片和裁剪图片的文件
    private File createImageFile() throws IOException {
        String imageFileName;
        String jpgFileName;
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (AccountManager.getAccountUserBean() == null) {
            imageFileName = String.valueOf(System.currentTimeMillis());
        } else {
            imageFileName = AccountManager.getAccountUserBean().getMemberId();
        }
        jpgFileName = imageFileName + ".jpg";
        File tmpFile = new File(storageDir, jpgFileName);

        // createNewFile is called only when the file is missing, so an existing file from an
        // earlier capture is kept and later written over.
        if (!tmpFile.exists()) {
            tmpFile.createNewFile();
        }
        mPhotoPath = tmpFile.getAbsolutePath();

        String cropFileName = imageFileName + "_crop.jpg";
        File cropFile = new File(storageDir, cropFileName);
        if (!cropFile.exists()) {
            cropFile.createNewFile();
        }
        mCropPath = cropFile.getAbsolutePath();
        return tmpFile;
    }

    /**
     * The album picker returns ImagePicker.RESULT_CODE_ITEMS, not RESULT_OK, so that branch is
     * tested on the result code first. The camera and crop branches need RESULT_OK, so a cancelled
     * capture or crop falls through and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_IMAGE) {
                try {
                    // Only the first selected item is used; the picker is set to single selection,
                    // and an empty or null list returns without uploading.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (CommonUtil.isEmptyList(images)) return;
                    ImageItem image = images.get(0);
                    mUploadPath = image.path;
                    File file = new File(mUploadPath);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        //压缩图片
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        String currentDateString = TimeUtils.getCurDataString(new Date(), dateFormat);
                        String saveCompressFilePath = ImageUtils.getFileFormUri(mActivity, uri, currentDateString + ".jpg", Constants.UPLOAD_PHOTO_MAX_SIZE);
                        // If the compressed file carries a rotation, for example 90 degrees, the
                        // bitmap is decoded, rotated by that amount and saved again. If saving
                        // fails, the path resolved from the original file's URI is used instead,
                        // so the upload still goes ahead.
                        int degree = ImageUtils.readPictureDegree(saveCompressFilePath);
                        //判断下照片的方向
                        if (degree != 0) {
                            Bitmap bitmap = ImageUtils.rotateBitmap(BitmapFactory.decodeFile(saveCompressFilePath), degree);
                            try {
                                File file1 = FileUtils.saveFile(mActivity, bitmap);

                                saveCompressFilePath = file1.getPath();
                            } catch (Exception e) {
                                saveCompressFilePath = PathUtils.getPath(mActivity, uri);
                            }
                        }
                        // Uploads the compressed file; updateAvatar deletes it afterwards, whether
                        // the upload succeeds or fails.
                        updateAvatar(saveCompressFilePath);
                    }

                } catch (Exception e) {
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            // The camera has written to mPhotoPath through EXTRA_OUTPUT, so the returned intent is
            // not read. The photo is handed to the picker's crop screen with intentType 2, and the
            // popup is closed now that the capture has finished.
            DebugLog.e(TAG, mPhotoPath);
            Intent intent = new Intent(mActivity, ImageCropActivity.class);
            intent.putExtra("intentType", 2);
            intent.putExtra("imagePath", mPhotoPath);
            startActivityForResult(intent, 1);
            mSelectPopwindow.dismiss();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CROP) {
            try {
                mUploadPath = mCropPath;
                File file = new File(mUploadPath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    //压缩图片
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String currentDateString = TimeUtils.getCurDataString(new Date(), dateFormat);
                    String saveCompressFilePath = ImageUtils.getFileFormUri(mActivity, uri, currentDateString + ".jpg", Constants.UPLOAD_PHOTO_MAX_SIZE);
                    int degree = ImageUtils.readPictureDegree(saveCompressFilePath);
                    //判断下照片的方向
                    if (degree != 0) {
                        Bitmap bitmap = ImageUtils.rotateBitmap(BitmapFactory.decodeFile(saveCompressFilePath), degree);
                        try {
                            File file1 = FileUtils.saveFile(mActivity, bitmap);

                            saveCompressFilePath = file1.getPath();
                        } catch (Exception e) {
                            saveCompressFilePath = PathUtils.getPath(mActivity, uri);
                        }
                    }
                    updateAvatar(saveCompressFilePath);
                }

            } catch (Exception e) {
            }
        }
    }


    /**
     * 文件上传更换头像
     */
    private void updateAvatar(Bitmap data) {
        DebugLog.e("updateAvatar start====");
    }

    /**
     * 更换头像
     *
     * @param filePathUpload
     */
    private void updateAvatar(String filePathUpload) {
        File fileUpload = new File(filePathUpload);
        if (!fileUpload.exists()) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_281));
            return;
        }

        Map<String, File> files = new HashMap<>();
        Map<String, Object> parameters = new HashMap<>();
        Map<String, Object> headers = new HashMap<>();
        files.put("file", fileUpload);
        parameters.put("MemberId", AccountManager.getAccountUserBean().getMemberId());
        DebugLog.e(TAG, NetworkApi.UPLOAD_AVATAR_URL);

        // The loading dialog opens before the request and is closed on both the result and the
        // failure path. The compressed file is deleted on both paths as well.
        MobileApi.postFile(NetworkApi.UPLOAD_AVATAR_URL, files, parameters, headers, UploadAvatarResultBean.class, new MobileApi.ResultHandler<UploadAvatarResultBean>(mActivity) {
            @Override
            public void onBeforeResult() {
                LoadingDialogUtils.getInstance().showDialog(getActivity(), getString(R.string.tip_139));
            }

            @Override
            public void onResult(UploadAvatarResultBean uploadLogResultBean) {
                LoadingDialogUtils.getInstance().closeDialog();
                deleteFile(fileUpload);
                // A business code of 0 means the server accepted the photo; the member info is
                // then fetched again so setPatientData loads the new profile photo path. Any other
                // code shows the server's message.
                int errorCode = uploadLogResultBean.getData().getBussinessCode();
                if (errorCode == 0) {
                    getMemberInfoById();
                } else {
                    ToastUtils.showToast(mActivity, uploadLogResultBean.getData().getBussinessMsg());
                }
            }

            @Override
            public void onAfterFailure() {
                LoadingDialogUtils.getInstance().closeDialog();
                deleteFile(fileUpload);
            }
        });
    }

    /**
     * 删除压缩文件
     *
     * @param fileUpload
     */
    private void deleteFile(File fileUpload) {
        // 删除压缩图片
        if (fileUpload.exists()) {
            fileUpload.delete();
        }
    }
    /**
     *  根据用户id   查询用户的信息
     */
    private void getMemberInfoById() {
        GetPatientInfoRequestBean bean = new GetPatientInfoRequestBean();
        if (AccountManager.getAccountUserBean() == null) {
            return;
        }
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        // The request runs without a waiting dialog, because it fires on every resume and tab
        // refresh.
        RtHttp.setObservable(MobileApi.getMemberInfoById(bean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<GetMemberInfoResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetMemberInfoResultBean> getMemberInfoResultBean) {
                        // A business code of 0 with non-null data updates the cached account bean.
                        // The member id is replaced only when the server sends a non-empty one,
                        // while name, birthday, gender, phone and age are overwritten even with
                        // empty values. The bean is then saved and the header refreshed.
                        int checkCode = getMemberInfoResultBean.getBussinessCode();
                        GetMemberInfoResultBean bussinessData = getMemberInfoResultBean.getBussinessData();
                        if (checkCode == 0) {
                            if (bussinessData == null) return;
                            //更新个人本地信息
                            AccountManager.sUserBean = AccountManager.getAccountUserBean();
                            if (AccountManager.sUserBean != null) {
                                if (!TextUtils.isEmpty(bussinessData.getMemberId())) {
                                    AccountManager.sUserBean.setMemberId(bussinessData.getMemberId());
                                }
                                AccountManager.sUserBean.setRealName(bussinessData.getRealName());
                                AccountManager.sUserBean.setBirthday(bussinessData.getBirthday());
                                AccountManager.sUserBean.setGender(bussinessData.getGender());
                                AccountManager.sUserBean.setPhoneNo(bussinessData.getPhoneNo());
                                AccountManager.sUserBean.setAge(bussinessData.getAge());
                                AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                            }
                            setPatientData(bussinessData);
                        } else {
                            ToastUtils.showToast(mActivity, getMemberInfoResultBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Name rule: the real name is shown, capped at 10 characters. If it is empty, the cached phone
     * number is shown with an 11-character cap. If that is also missing, a default string is shown
     * with a 10-character cap. For example, an empty real name and a cached 11-digit phone number
     * show the whole number.
     */
    private void setPatientData(GetMemberInfoResultBean memberInfoData) {
        if (memberInfoData != null) {
            try {
                //设置名称或手机号
                if (!TextUtils.isEmpty(memberInfoData.getRealName())) {
                    tvPersonName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    tvPersonName.setText(memberInfoData.getRealName());
                } else {
                    if (AccountManager.getAccountUserBean() != null && !TextUtils.isEmpty(AccountManager.getAccountUserBean().getPhoneNo())) {
                        tvPersonName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        tvPersonName.setText(AccountManager.getAccountUserBean().getPhoneNo());
                    } else {
                        tvPersonName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        tvPersonName.setText(getString(R.string.tip_282));
                    }
                }


                //设置年龄
                StringBuilder showBuilder = new StringBuilder();

                // The age string from the server gets a unit suffix from resources, for example
                // "35" plus the suffix. An empty age clears the text view so that an earlier
                // member's age is not left on screen.
                if (!TextUtils.isEmpty(memberInfoData.getAge())) {
                    showBuilder.append(memberInfoData.getAge() + getString(R.string.tip_113));//岁
                }
                if (showBuilder.length() > 0) {
                    tvPersonAge.setText(showBuilder.toString().trim());
                } else {
                    tvPersonAge.setText("");
                }
                //默认头像
                if (!TextUtils.isEmpty(memberInfoData.getProfilePhotoPath())) {
                    GlideImageLoader.loadHeadImage(mActivity, memberInfoData.getProfilePhotoPath(), ivHead);
                } else {
                    GlideImageLoader.loadLocalNormalImage(mActivity, R.drawable.img_default_head, ivHead);
                }

            } catch (Exception e) {
            }

        }
    }


    //==============EventBus
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * @param eventEvent 这里处理主线程的一些特定任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent eventEvent) {
        if (eventEvent != null) {
            switch (eventEvent.getCode()) {
                case C.EventCode.REFRESH_TAB_FRAGMENT_DATA:
                    RefreshTabDataEvent refreshTabDataEvent = (RefreshTabDataEvent) eventEvent.getData();
                    int tabTag = refreshTabDataEvent.getType();
                    if (tabTag == 3) {
                        if (BuildConfig.newVersion){
                            HomeFragment_New.currentTabIndex = 3;
                        } else {
                            HomeFragment.currentTabIndex = 3;
                        }
                        DebugLog.e(TAG, "REFRESH_TAB_FRAGMENT_DATA MineFragment===");
                        getMemberInfoById();
                        checkWarnSettingStatus();

                    }
                    break;
                default:
                    break;
            }
        }
    }

    //更新消息数未读量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUnReadMsgCountEvent(RefreshUnReadMsgCountEvent event) {
        // Runs on the main thread, so the badge view can be updated directly whenever an
        // unread-count event is posted.
        refreshUnReadCountByView(ivMsgNoRead);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
