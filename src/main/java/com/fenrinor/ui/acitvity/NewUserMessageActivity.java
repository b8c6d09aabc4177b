/*
 * Collects a new user's profile (name, avatar, sex, birthday, height and weight) and registers it
 * as a new account with one member through BasisLocalData.signup. onCreate creates the Member and
 * init fills the screen with imperial defaults, while onClick toggles sex, switches units by
 * converting the displayed two-part values, and opens the picker popups. The avatar path runs from
 * selectPictrue to the camera or gallery, then onActivityResult writes an upright image to
 * path_resource, startCameraZoom crops it, and the crop result lands in mIco. Both the back key
 * and the title's complete button reach onBackPressed, which builds the Member in metric units,
 * signs up, saves login preferences and opens MainActivity. The current units live in the shared
 * UITemporaryData.account, which the click handlers, popups and save step all read.
 */
package com.fenrinor.ui.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.dp.storage.SignupCallBack;
import com.fenrinor.tools.Tools;
import com.fenrinor.net.DownloadPicCallback;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.tools.AccessSharedPreferences;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.tools.UtitConversionUtil;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.DateSelectWindow;
import com.fenrinor.ui.view.HeadDialog;
import com.fenrinor.ui.view.MySelectWindow;
import com.hapiconnect.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class NewUserMessageActivity extends BaseActivity {
    /**
     * The record filled from the screen and submitted in onBackPressed; onCreate creates it before
     * init runs.
     */
    private Member member;
    ImageView mUserHead;
    EditText mUserName;
    TextView mUserSex, mUserSportsman, mUserBirthday;
    /**
     * Each measurement is shown as two numbers with two labels: metric weight as "60 . 00 kg",
     * imperial weight as "132 . 0 lb", metric height as "1 . 70 m" and imperial height as "5 ft 7
     * in".
     */
    private TextView mWeightFirst, mWeightUnitFirst, mHeightFirst, mHeightUnitFirst, mWeightSecond, mWeightUnitSecond, mHeightSecond, mHeightUnitSecond;
    private RadioButton kgUnit, lbUnit, mUnit, ftUnit;
    /**
     * Request codes given to startActivityForResult; onActivityResult switches only on
     * TAKE_pictureUrl, CHOOSE_pictureUrl and REQUEST_CROP.
     */
    public static final int CHOOSE_pictureUrl = 1;
    public static final int TAKE_pictureUrl = 0;
    public static final int REQUEST_pictureUrl = 2;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 3;
    LayoutInflater mLayoutInflater;
    /**
     * Avatar saved at signup, set from the crop result or from the third-party download; while it
     * stays null no picture is stored on the member.
     */
    private Bitmap mIco = null;
    /**
     * The crop is asked for mIcoSize - 5 pixels per side, so 195 x 195.
     */
    private int mIcoSize = 200;
    /**
     * Working file shared by the camera output, the normalized gallery image and the crop input;
     * onDestroy deletes it.
     */
    public String path_resource = BitmapUtils.createPortraitUrl(mContext) + BitmapUtils.getPortraitName("headphoto");
    //生日弹出框
    DateSelectWindow mPopupWindow = null;
    MySelectWindow mPopHeight, mPopWeight;
    /**
     * Passed to DateSelectWindow when the birthday picker is created.
     */
    int MAXAGE = 100;
    /**
     * Birthday shown before the user picks one; onBackPressed parses whatever text the birthday
     * view holds.
     */
    String DATE = "1980-01-01";
    String birthDate;

    BasisLocalData myLocalData;
    //公制  和  英制
    int[] myWeightKG = new int[]{60, 0};
    int[] myWeightRB = new int[]{132, 0};
    int[] myHeightCM = new int[]{1, 70};
    int[] myHeightFT = new int[]{5, 7};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs findViewById.
        setContentView(R.layout.activity_new_user_message);
        member = new Member();
        // Shared local store whose signup call performs the registration and whose unit setters
        // run after it succeeds.
        myLocalData = BasisLocalData.getInstance();
        init();

    }

    /**
     * The left title button finishes without saving; the right "complete" button goes through
     * onBackPressed so it gets the same save prompt as the back key.
     */
    private void initTitle() {
        initBase();
        mTitleText.setText(R.string.user_message);
        mTitleLeft = (Button) findViewById(R.id.main_title_left);
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleRight.setText(R.string.new_user_complete);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleRight.setVisibility(View.VISIBLE);
    }


    /**
     * Binds the views and shows imperial defaults that match myWeightRB and myHeightFT, so the
     * first switch to metric finds no change and shows the cached 60.00 kg and 1.70 m without
     * converting.
     */
    private void init() {
        initTitle();
        //运动员档案
        mUserSportsman = (TextView) findViewById(R.id.user_msg_sportsman);
        findViewById(R.id.user_msg_sportsman_ly).setVisibility(View.GONE);
        mUserHead = (ImageView) findViewById(R.id.user_msg_image);
        mUserName = (EditText) findViewById(R.id.user_msg_name);
        // For login type 6 the name is prefilled with the binding's nickname, and that nickname is
        // used to request the third-party picture.
        if (UITemporaryData.accountBinding.loginType == 6) {
            mUserName.setText(UITemporaryData.accountBinding.nickname);
            ServerAPI.getThirdPartyPic(mContext, UITemporaryData.accountBinding.nickname, 6, new DownloadPicCallback() {
                @Override
                public void onSuccess(int code, byte[] body) {
                    // Only an HTTP 200 reply with a non-empty body is decoded; any other reply
                    // leaves the default avatar.
                    if (code == 200) {
                        if (body != null && body.length > 0) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(body, 0, body.length);
                            Message message = new Message();
                            message.obj = bmp;
                            // Hands the decoded bitmap to pictureHandler, which rounds it, shows
                            // it and keeps it in mIco for signup.
                            pictureHandler.handleMessage(message);
                        }

                    }
                }
            });

        }
        mUserSex = (TextView) findViewById(R.id.user_msg_sex);
        mUserBirthday = (TextView) findViewById(R.id.user_msg_birthday);
        //体重
        mWeightFirst = (TextView) findViewById(R.id.user_msg_weight_first);
        mWeightFirst.setText("132");
        mWeightUnitFirst = (TextView) findViewById(R.id.user_msg_weight_unit_first);
        mWeightUnitFirst.setText(".");
        //身高
        mHeightFirst = (TextView) findViewById(R.id.user_msg_height_first);
        mHeightFirst.setText("5");
        mHeightUnitFirst = (TextView) findViewById(R.id.user_msg_height_unit_first);
        mHeightUnitFirst.setText("ft");
        //体重
        mWeightSecond = (TextView) findViewById(R.id.user_msg_weight_second);
        mWeightSecond.setText("0");
        mWeightUnitSecond = (TextView) findViewById(R.id.user_msg_weight_unit_second);
        mWeightUnitSecond.setText("lb");
        //身高
        mHeightSecond = (TextView) findViewById(R.id.user_msg_height_second);
        mHeightSecond.setText("7");
        mHeightUnitSecond = (TextView) findViewById(R.id.user_msg_height_unit_second);
        mHeightUnitSecond.setText("in");
        //体重身高单位切换
        kgUnit = (RadioButton) findViewById(R.id.kg_rb);
        lbUnit = (RadioButton) findViewById(R.id.lb_rb);
        mUnit = (RadioButton) findViewById(R.id.m_rb);
        ftUnit = (RadioButton) findViewById(R.id.ft_rb);
        //体重身高单位切换
        if (member == null) {
            member = new Member();
        }

        // Account units start as lb and ft to match the checked radio buttons; the unit cases
        // below use these strings to tell which system is currently shown.
        UITemporaryData.account.weightUnit = "lb";
        UITemporaryData.account.heightUnit = "ft";

        lbUnit.setChecked(true);
        ftUnit.setChecked(true);
        mUserSex.setText(R.string.user_sex_man);
        mUserSportsman.setText(R.string.user_sportsman_false);
        mUserBirthday.setText(DATE);

        // Inflater shared by the height, weight and birthday popups.
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Dispatches by view id: the avatar, sex, birthday, height and weight rows open their pickers
     * or toggle values, and the four radio buttons switch units.
     */
    public void onClick(View v) {
        Log.e("点击事件", v.getId() + "");
        switch (v.getId()) {
            case R.id.user_msg_image:
                selectPictrue();
                break;
            case R.id.user_msg_sex_ly: //选择男女
                // Sex is kept only as the displayed text, so the toggle and the save step both
                // compare it with the man string.
                String str = mUserSex.getText().toString();
                if (str.equals(mContext.getString(R.string.user_sex_man))) {
                    mUserSex.setText(R.string.user_sex_woman);
                } else {
                    mUserSex.setText(R.string.user_sex_man);
                }
                break;
            case R.id.user_msg_sportsman_ly://运动员档案
                String sportsmanStr = mUserSportsman.getText().toString();
                if (sportsmanStr.equals(mContext.getString(R.string.user_sportsman_false))) {
                    mUserSportsman.setText(R.string.user_sportsman_true);
                } else {
                    mUserSportsman.setText(R.string.user_sportsman_false);
                }
                break;
            case R.id.user_msg_birthday_ly:
                selectBirthDate(v);
                break;
            case R.id.user_msg_height_ly:
                showHeightPop();
                break;
            case R.id.m_rb://换算切换公制
                // Acts only on a real change from ft, so clicking the already-checked metres
                // button does nothing.
                if (mUnit.isChecked() && UITemporaryData.account.heightUnit.equals("ft")) {
                    UITemporaryData.account.heightUnit = "m";
                    mHeightUnitFirst.setText(".");
                    mHeightUnitSecond.setText("m");
                    //判断身高是否改变
                    if (myHeightFT[0] != Integer.parseInt(mHeightFirst.getText().toString()) || myHeightFT[1] != Integer.parseInt(mHeightSecond.getText().toString())) {
                        myHeightFT[0] = Integer.parseInt(mHeightFirst.getText().toString());
                        myHeightFT[1] = Integer.parseInt(mHeightSecond.getText().toString());
                        myHeightCM = UtitConversionUtil.heightUtilConversion(Double.parseDouble(mHeightFirst.getText().toString()), Double.parseDouble(mHeightSecond.getText().toString()), 0);
                    }
                    mHeightFirst.setText(myHeightCM[0] + "");
                    // The second metric part is shown with two digits so it reads as hundredths:
                    // 1.05 m is shown as "05". Integer.parseInt later turns "05" back into 5.
                    if(myHeightCM[1] <10) {
                        mHeightSecond.setText("0" + myHeightCM[1]);
                    }else {
                        mHeightSecond.setText("" + myHeightCM[1]);
                    }
                }
                break;
            case R.id.ft_rb://换算切换英制
                // Mirror of the metres case; inches are shown without zero padding.
                if (ftUnit.isChecked() && UITemporaryData.account.heightUnit.equals("m")) {
                    UITemporaryData.account.heightUnit = "ft";
                    //判断身高是否改变
                    if (myHeightCM[0] != Integer.parseInt(mHeightFirst.getText().toString()) || myHeightCM[1] != Integer.parseInt(mHeightSecond.getText().toString())) {
                        myHeightCM[0] = Integer.parseInt(mHeightFirst.getText().toString());
                        myHeightCM[1] = Integer.parseInt(mHeightSecond.getText().toString());
                        myHeightFT = UtitConversionUtil.heightUtilConversion(Double.parseDouble(mHeightFirst.getText().toString()), Double.parseDouble(mHeightSecond.getText().toString()), 1);
                    }
                    mHeightFirst.setText(myHeightFT[0] + "");
                    mHeightSecond.setText(myHeightFT[1] + "");
                    mHeightUnitFirst.setText("ft");
                    mHeightUnitSecond.setText("in");
                }
                break;
            case R.id.user_msg_weight_ly:
                showWeightPop();
                break;
            case R.id.kg_rb://选择公制
                Log.e("点击事件", v.getId() + "--kg");
                // Same pattern for weight: switch only from lb, reconvert only if the shown pounds
                // differ from myWeightRB, then show myWeightKG.
                if (kgUnit.isChecked() && UITemporaryData.account.weightUnit.equals("lb")) {
                    UITemporaryData.account.weightUnit = "kg";
                    mWeightUnitFirst.setText(".");
                    mWeightUnitSecond.setText("kg");
                    //判断体重是否改变
                    if (myWeightRB[0] != Integer.parseInt(mWeightFirst.getText().toString()) || myWeightRB[1] != Integer.parseInt(mWeightSecond.getText().toString())) {
                        myWeightRB[0] = Integer.parseInt(mWeightFirst.getText().toString());
                        myWeightRB[1] = Integer.parseInt(mWeightSecond.getText().toString());
                        myWeightKG = UtitConversionUtil.weightUtilConversion(Double.parseDouble(mWeightFirst.getText().toString()), Double.parseDouble(mWeightSecond.getText().toString()), 0);
                    }
                    mWeightFirst.setText(myWeightKG[0] + "");
                    // The kg second part is padded to two digits, so 60.05 kg shows "05".
                    if(myWeightKG[1] <10) {
                        mWeightSecond.setText("0" + myWeightKG[1]);
                    }else {
                        mWeightSecond.setText("" + myWeightKG[1]);
                    }
                }
                break;
            case R.id.lb_rb://选择英制
                Log.e("点击事件", v.getId() + "--lb");
                // Reverse weight switch; pounds keep "." as the first label and show the second
                // part without padding.
                if (lbUnit.isChecked() && UITemporaryData.account.weightUnit.equals("kg")) {
                    UITemporaryData.account.weightUnit = "lb";

                    //判断体重是否改变
                    if (myWeightKG[0] != Integer.parseInt(mWeightFirst.getText().toString()) || myWeightKG[1] != Integer.parseInt(mWeightSecond.getText().toString())) {
                        myWeightKG[0] = Integer.parseInt(mWeightFirst.getText().toString());
                        myWeightKG[1] = Integer.parseInt(mWeightSecond.getText().toString());
                        myWeightRB = UtitConversionUtil.weightUtilConversion(Double.parseDouble(mWeightFirst.getText().toString()), Double.parseDouble(mWeightSecond.getText().toString()), 1);
                    }
                    mWeightFirst.setText(myWeightRB[0] + "");
                    mWeightSecond.setText(myWeightRB[1] + "");

                    mWeightUnitFirst.setText(".");
                    mWeightUnitSecond.setText("lb");
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera, gallery or crop, is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera wrote its full-size image to path_resource. It is rotated by its
                // stored orientation degree and written back so the crop receives an upright
                // image.
                case TAKE_pictureUrl:
                    int degree = BitmapUtils.readPictureDegree(path_resource);
                    Bitmap bm = BitmapUtils.stringToBitmap(path_resource);
                    if (Math.abs(degree) > 0) {
                        bm = BitmapUtils.adjustPhotoRotation(bm, degree);
                    }
                    try {
                        // If the rewrite fails, the failure is only logged and the crop still
                        // opens on the file as it stands.
                        BitmapUtils.saveMyBitmap(bm, path_resource);
                    } catch (IOException e) {
                        LSLog.e(1, "旋转图片储存失败");
                    }
                    startCameraZoom();
                    break;
                case CHOOSE_pictureUrl:
                    // The gallery image is copied into path_resource. When no file path can be
                    // resolved from the Uri, the bitmap is read through the Uri without any
                    // rotation; otherwise the file is read, rotated and saved.
                    try {
                        Uri originalUri = data.getData();
                        String realPathFromURI = BitmapUtils.getRealPathFromURI(NewUserMessageActivity.this, originalUri);
                        if (realPathFromURI == null || "".equals(realPathFromURI)) {
                            Bitmap b = BitmapUtils.getBitmapByUri(NewUserMessageActivity.this, originalUri);
                            BitmapUtils.saveMyBitmap(b, path_resource);
                        } else {
                            int degree1 = BitmapUtils.readPictureDegree(realPathFromURI);//获取旋转角度
                            Bitmap bm2 = BitmapUtils.stringToBitmap(realPathFromURI);
                            if (Math.abs(degree1) > 0) {
                                bm2 = BitmapUtils.adjustPhotoRotation(bm2, degree1);//旋转图片
                            }
                            BitmapUtils.saveMyBitmap(bm2, path_resource);//修复保存图片时旋转的问题
                        }
                    } catch (Exception e) {
                        LSLog.e(1, "旋转图片储存失败");
                        // On any failure while copying, break skips startCameraZoom, so the avatar
                        // stays unchanged.
                        break;
                    }
                    startCameraZoom();
                    break;
                case REQUEST_CROP: // 取得裁剪后的图片
                    // Because the crop was started with return-data set to true, the cropped
                    // bitmap arrives in the "data" extra. mIco keeps it unrounded while the view
                    // shows a rounded copy.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            mIco = (Bitmap) extras.getParcelable("data");
                            mUserHead.setImageBitmap(BitmapUtils.toRoundBitmap(mIco));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 剪切图片
     */
    public void startCameraZoom() {
        // Starts an implicit crop activity on path_resource with a 1:1 aspect and a 195-pixel
        // square output, returning the bitmap itself under REQUEST_CROP.
        Uri imageUri = Uri.fromFile(new File(path_resource));
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", mIcoSize - 5);
        intent.putExtra("outputY", mIcoSize - 5);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }

    /*
     * 选择图片
     */

    public HeadDialog customDialog;

    /**
     * Shows a three-button dialog: the first listener opens the gallery, the second opens the
     * camera and the third only closes the dialog. Any earlier dialog is dismissed first so only
     * one is kept in customDialog.
     */
    public void selectPictrue() {
        if (customDialog != null)
            customDialog.dismiss();
        HeadDialog.Builder builder = new HeadDialog.Builder(this);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent openAlbumIntent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                startActivityForResult(openAlbumIntent, CHOOSE_pictureUrl);
                customDialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is told to write into path_resource, which is the file the
                // TAKE_pictureUrl result handler reads back.
                Uri imageUri = Uri.fromFile(new File(path_resource));
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, TAKE_pictureUrl);
                customDialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                customDialog.dismiss();
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

    /**
     * Rounds the received bitmap, stores the rounded version in mIco and shows it; it is used for
     * the third-party avatar download.
     */
    final Handler pictureHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bitmap bmp = (Bitmap) msg.obj;
            bmp = BitmapUtils.toRoundBitmap(bmp);
            mIco = bmp;
            mUserHead.setImageBitmap(bmp);
        }
    };

    /**
     * Removes the working image file and closes a showing popup. Any exception during this cleanup
     * is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            File file = new File(path_resource);
            if (file.exists()) {
                file.delete();
            }
            hidePop();
            mPopupWindow = null;
            mPopHeight = null;

            mPopWeight = null;
        } catch (Exception e) {
        }
    }


    //选择身高
    public void showHeightPop() {
        // A new height window is built on every call. Its confirm callback writes the chosen pair
        // back to the screen, zero-padding the second value only in metres, as the unit switch
        // does.
        mPopHeight = new MySelectWindow(mContext, mLayoutInflater, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewUserMessageActivity.this.mHeightFirst.setText(mPopHeight.getFirstValue() + "");
                int scend = mPopHeight.getSecondValue();
                if ("m".equals(UITemporaryData.account.heightUnit) && scend < 10) {
                    NewUserMessageActivity.this.mHeightSecond.setText("0" + scend);
                } else {
                    NewUserMessageActivity.this.mHeightSecond.setText(scend + "");
                }
            }
        });
        // The unit labels and the two sizes passed to the window depend on the unit currently
        // shown.
        if ("m".equals(UITemporaryData.account.heightUnit)) {
            mPopHeight.setDefulUnit("m", ".");
            mPopHeight.setDefulSize(2, 99);
        } else {
            mPopHeight.setDefulUnit("in", "ft");
            mPopHeight.setDefulSize(9, 11);
        }
        // Preselects the numbers currently shown; a padded "05" is parsed as 5.
        mPopHeight.setDefulNumber(Integer.parseInt(mHeightFirst.getText().toString()), Integer.parseInt(mHeightSecond.getText().toString()));
        mPopHeight.showAtLocation((View) findViewById(R.id.user_info_layout), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    //选择体重
    public void showWeightPop() {
        //体重
        mPopWeight = new MySelectWindow(mContext, mLayoutInflater, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewUserMessageActivity.this.mWeightFirst.setText(mPopWeight.getFirstValue() + "");
                int scend = mPopWeight.getSecondValue();
                if ("kg".equals(UITemporaryData.account.weightUnit) && scend < 10) {
                    NewUserMessageActivity.this.mWeightSecond.setText("0" + scend);
                } else {
                    NewUserMessageActivity.this.mWeightSecond.setText(scend + "");
                }
            }
        });
        if ("kg".equals(UITemporaryData.account.weightUnit)) {
            mPopWeight.setDefulUnit("kg", ".");
            mPopWeight.setDefulSize(299, 99);
        } else {
            mPopWeight.setDefulUnit("lb", ".");
            mPopWeight.setDefulSize(659, 9);
        }
        // Preselects the current weight; the text must be numeric, as it always is when set by
        // this screen.
        mPopWeight.setDefulNumber(Integer.parseInt(mWeightFirst.getText().toString()), Integer.parseInt(mWeightSecond.getText().toString()));
        //体重
        mPopWeight.showAtLocation((View) findViewById(R.id.user_info_layout), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * The date window is created once and reused. Its starting value is taken from the birthday
     * text only at creation, and later picks update the text through the confirm callback.
     */
    public void selectBirthDate(View v) {

        if (mPopupWindow == null) {
            mPopupWindow = new DateSelectWindow(this, mLayoutInflater, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    birthDate = mPopupWindow.getStringValue();
                    mUserBirthday.setText(birthDate);
                }
            }, MAXAGE);
            mPopupWindow.setValue(mUserBirthday.getText().toString());
        }
        // Hides the soft keyboard, for example when the name field has focus, before the date
        // window is shown.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        mPopupWindow.showAtLocation((View) findViewById(R.id.user_info_layout), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dismisses at most one popup, checked in the order date, height, weight, and returns whether
     * it closed one.
     */
    private boolean hidePop() {
        boolean isHide = true;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else if (mPopHeight != null && mPopHeight.isShowing()) {
            mPopHeight.dismiss();
        } else if (mPopWeight != null && mPopWeight.isShowing()) {
            mPopWeight.dismiss();
        } else {
            isHide = false;
        }
        return isHide;
    }

    @Override
    public void onBackPressed() {

        // Back and complete both show a save prompt. Confirm validates the name and registers;
        // cancel only closes the prompt and stays on the screen.
        showSimpleDialogTips(R.string.prompt, R.string.new_user_message_preserve, R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                member.name = trim(mUserName.getText().toString());
                // A name that is empty or only spaces, as trimmed by trim(), stops the save with a
                // tip.
                if ("".equals(member.name)) {
                    showSimpleDialogTips(R.string.user_message_name_tips);
                } else {
                    // The avatar is saved as a file named from "LSUserHead" and also stored as
                    // Base64 on the member. An IOException is only printed, and signup goes on.
                    if (mIco != null) {
                        try {
                            member.picture = BitmapUtils.getPortraitName("LSUserHead");
                            BitmapUtils.saveMyBitmap(mIco, BitmapUtils.createPortraitUrl(mContext) + member.picture);
                            member.pictureBytes = BitmapUtils.bitmapToBase64(mIco);
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }
                    //性别
                    String str = mUserSex.getText().toString();
                    if (str.equals(mContext.getString(R.string.user_sex_man))) {
                        // Sex is stored as 1 when the man string is shown and 2 otherwise.
                        member.sex = 1;
                    } else {
                        member.sex = 2;
                    }

                    //运动员档案
                    String sportsmanStr = mUserSportsman.getText().toString();
                    if (sportsmanStr.equals(mContext.getString(R.string.user_sportsman_false))) {
                        // Athlete level is 0 for the false string, otherwise 1; the row is hidden
                        // in init, so it keeps its default.
                        member.athleteActivityLevel = 0;
                    } else {
                        member.athleteActivityLevel = 1;
                    }
                    //生日
                    member.birthday = TimeTool.StringToDate(mUserBirthday.getText().toString(), 0, mContext);
                    //身高体重单位
                    double weightFirst = Double.parseDouble(mWeightFirst.getText().toString());
                    double heightFirst = Double.parseDouble(mHeightFirst.getText().toString());
                    double weightSecond = Double.parseDouble(mWeightSecond.getText().toString());
                    double heightSecond = Double.parseDouble(mHeightSecond.getText().toString());
                    //身高
                    if (UITemporaryData.account.heightUnit != null && UITemporaryData.account.heightUnit.equals("ft")) {
                        int[] heightInt = UtitConversionUtil.heightUtilConversion((int) heightFirst, (int) heightSecond, 0);
                        member.height = heightInt[0] * 100 + heightInt[1];
                    } else {
                        member.height = heightFirst * 100 + heightSecond;
                    }
                    //体重
                    if (UITemporaryData.account.weightUnit != null && UITemporaryData.account.weightUnit.equals("lb")) {
                        int[] weitghtInt = UtitConversionUtil.weightUtilConversion((int) weightFirst, (int) weightSecond, 0);
                        member.weight = weitghtInt[0] + weitghtInt[1] / 100.0;
                    } else {
                        member.weight = weightFirst + weightSecond / 100.0;
                    }
                    // A new account id and member id are generated, and the member is linked to
                    // the account.
                    UITemporaryData.account.id = Tools.generateId();
                    member.id = Tools.generateId();
                    member.accountId = UITemporaryData.account.id;
                    //默认开启各项
                    member.enableBloodPressure = true;
                    member.enableBodyFat = true;
                    member.enableChildWeight = true;
                    member.enableHeight = true;
                    member.enablePedometer = true;
                    member.enableWeight = true;
                    member.enableWeightGoal = true;
                    //开始注册
                    List<Member> members = new ArrayList<>();
                    members.add(member);
                    ArrayList<AccountBinding> accountBindings = new ArrayList<>();
                    // Login type 0 sends no binding. Any other type ties the pending binding to
                    // the new account id, uses the account username as openId and the entered name
                    // as nickname.
                    if (UITemporaryData.accountBinding.loginType != 0) {
                        UITemporaryData.accountBinding.accountId = UITemporaryData.account.id;
                        UITemporaryData.accountBinding.openId = UITemporaryData.account.username;
                        UITemporaryData.accountBinding.nickname = member.name;
                        accountBindings.add(UITemporaryData.accountBinding);
                    }
                    LSLog.d(1, UITemporaryData.account.toString());
                    // On success the chosen units become the stored preferences and the login
                    // details are saved. For type 0 these are the username and the password passed
                    // in the "password" intent extra; otherwise they are the binding token,
                    // username and automatic-login flag. Then SIGNUP_SUCCESS is broadcast,
                    // MainActivity opens and this screen finishes.
                    myLocalData.signup(UITemporaryData.account, accountBindings, members, new SignupCallBack() {
                        @Override
                        public void onSuccess() {
                            myLocalData.setWeightUnit(UITemporaryData.account.weightUnit);
                            myLocalData.setHeightUnit(UITemporaryData.account.heightUnit);
                            //保存用户名
                            if (UITemporaryData.accountBinding.loginType == 0) {
                                AccessSharedPreferences.saveProperty(getApplicationContext(), "username", UITemporaryData.account.username);
                                AccessSharedPreferences.saveProperty(getApplicationContext(), "password", getIntent().getStringExtra("password"));
                            } else {
                                AccessSharedPreferences.saveProperty(getApplicationContext(), "aliToken", UITemporaryData.accountBinding.accessToken);
                                AccessSharedPreferences.saveProperty(getApplicationContext(), "aliAccount", UITemporaryData.account.username);
                                AccessSharedPreferences.saveProperty(getApplicationContext(), "automatic_login", UITemporaryData.ALI_AUTOMATIC_LOGIN);
                            }
                            //注册成功  //发送广播
                            Intent castIntent = new Intent(UITemporaryData.SIGNUP_SUCCESS);
                            NewUserMessageActivity.this.sendBroadcast(castIntent);
                            Intent umIntent = new Intent(mContext, MainActivity.class);
                            startActivity(umIntent);
                            finish();
                        }

                        @Override
                        public void onFail() {
                            // On failure a tip is shown, and confirming it closes this screen
                            // without registering.
                            showSimpleDialogTips(R.string.prompt, R.string.registration_no_tips, R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    custom.dismiss();
                                    finish();
                                }
                            }, 0, null);

                        }
                    });
                    // Closes the save prompt right after signup is started; the success or failure
                    // callback may come later.
                    custom.dismiss();
                }
            }
        }, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                custom.dismiss();
            }
        });

    }

    /**
     * Turns any object into its trimmed string form, giving "" for null so the name check can
     * compare with "".
     */
    public static String trim(Object str) {
        String value = "";
        if (str != null) {
            value = str.toString().trim();
        }
        return value;
    }

}
