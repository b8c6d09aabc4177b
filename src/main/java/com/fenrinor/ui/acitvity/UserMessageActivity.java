/*
 * Shows the current member's profile (portrait, name, sex, birthday, height, weight) and writes
 * any edits back to local storage when the user leaves with Back. onCreate loads the account and
 * member, and init fills the views, splitting height and weight into two integer fields in either
 * metric or imperial units. Taps open toggles, a date picker, number pickers, or a gallery/camera
 * then crop flow whose results arrive in onActivityResult. All edits live only in the views (and
 * mIco) until onBackPressed compares them with the member, updates changed fields and asks for
 * confirmation before calling modifyMember.
 */
package com.fenrinor.ui.acitvity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.BinaryHttpResponseHandler;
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

/**
 * Shows and edits the profile of the current member:
 * portrait, name, sex, birthday, height and weight.
 **/
public class UserMessageActivity extends BaseActivity {
    /**
     * Local data store: supplies the member and account in onCreate and receives the edited member
     * through modifyMember on confirm.
     */
    BasisLocalData basisLocalData;
    /*view*/
    ImageView mUserHead;
    EditText mUserName;
    TextView mUserSex, mUserBirthday;
    private TextView mWeightFirst, mWeightUnitFirst, mHeightFirst, mHeightUnitFirst,
            mWeightSecond, mWeightUnitSecond, mHeightSecond, mHeightUnitSecond;
    TextView mUserSportsman;
    /**
     * Units come from the account; only "ft" and "lb" select the imperial display, and any other
     * value, including null, falls back to metric.
     */
    public String heightUnit;
    public String weightUnit;
    /**
     * Integer pairs exactly as first shown by init; onBackPressed compares the edited fields
     * against them to decide whether height or weight changed at all.
     */
    private int[] myWeight;
    private int[] myHeight;
    private Account account;
    /**
     * Member being edited; onBackPressed writes changed values into it before the save dialog, so
     * cancelling leaves the in-memory object changed but unsaved.
     */
    private Member member;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult.
     */
    public static final int CHOOSE_PICTURE = 1;
    public static final int TAKE_PICTURE = 0;
    public static final int REQUEST_PICTURE = 2;
    /* Tailoring the Results */
    public static final int REQUEST_CROP = 3;
    /*Markup view*/
    LayoutInflater mLayoutInflater;
    public static final int REQUEST_CAMERA = 1;
    /*birthDate*/
    String birthDate;
    /**
     * Passed to DateSelectWindow when it is created in selectBirthDate.
     */
    int MAXAGE = 100;
    /**
     * Birthday text shown when the member has no birthday.
     */
    String DATE = "1980-01-01";
    /*pictrue*/
    public HeadDialog customDialog;
    /* Cropped portrait */
    private Bitmap mIco = null;
    /**
     * Working image file shared by the camera output, the rotated gallery copy and the crop input;
     * onDestroy deletes it.
     */
    public String path_resource = BitmapUtils.createPortraitUrl(mContext) + BitmapUtils.getPortraitName("headphoto");

    /*Date mpop*/
    DateSelectWindow mPopupWindow = null;
    /*Height  weight mpop*/
    MySelectWindow mPopHeight;
    MySelectWindow mPopWeight;

    /**
     * With no account the activity closes at once; otherwise the units are copied first because
     * init needs them to format height and weight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        basisLocalData=BasisLocalData.getInstance();
        // May be null for an unknown id; init then substitutes an empty Member.
        member = basisLocalData.getMember(UITemporaryData.getMemberId());
        account = basisLocalData.getAccount();
        if (account == null) {
            finish();
        } else {
            heightUnit =account.heightUnit;
            weightUnit = account.weightUnit;
            init();
        }
    }
    private  void initTitle()
    {
        initBase();
        mTitleText.setText(R.string.userinfo);
    }
    /**
     *刷新View的数值。
     */
    private void init() {
        initTitle();
        mUserHead = (ImageView) findViewById(R.id.user_msg_image);
        mUserName = (EditText) findViewById(R.id.user_msg_name);
        mUserSex = (TextView) findViewById(R.id.user_msg_sex);
        mUserBirthday = (TextView) findViewById(R.id.user_msg_birthday);
        mWeightFirst = (TextView) findViewById(R.id.user_msg_weight_first);
        mWeightUnitFirst = (TextView) findViewById(R.id.user_msg_weight_unit_first);
        mHeightFirst = (TextView) findViewById(R.id.user_msg_height_first);
        mHeightUnitFirst = (TextView) findViewById(R.id.user_msg_height_unit_first);
        mWeightSecond = (TextView) findViewById(R.id.user_msg_weight_second);
        mWeightUnitSecond = (TextView) findViewById(R.id.user_msg_weight_unit_second);
        mHeightSecond = (TextView) findViewById(R.id.user_msg_height_second);
        mHeightUnitSecond = (TextView) findViewById(R.id.user_msg_height_unit_second);

        mUserSportsman = (TextView) findViewById(R.id.user_msg_sportsman);
        // The athlete row is hidden, but its label is still set here and read in onBackPressed.
        findViewById(R.id.user_msg_sportsman_ly).setVisibility(View.GONE);

        if (null == member) {
            member = new Member();
        }

        // Portrait lookup: decode the local file named by member.picture first, and download from
        // pictureUrl only when that decode yields no bitmap; with an empty picture name the
        // layout's default image stays.
        if (null!=member.picture&&member.picture.length() > 0) {
            Bitmap bitmap = BitmapUtils.toRoundBitmap(BitmapUtils.urlToBitmap(mContext, member.picture, null));
            if (bitmap != null) {
                mUserHead.setImageBitmap(bitmap);
            } else {
                if (null!=member.pictureUrl&&member.pictureUrl.length()>0)
                {
                    //下载图片
                    ServerAPI.downloadPicture(mContext, member.pictureUrl, new BinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(byte[] binaryData)
                        {
                            super.onSuccess(binaryData);
                            Bitmap _bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                            Message message=new Message();
                            message.obj=_bitmap;
                            pictureHandler.handleMessage(message);
                        }
                    });
                }
            }
        }

        if (member.name != null && member.name.length() > 0) {
            mUserName.setText(member.name + "");
        } else {
            mUserName.setText("");
        }
        // Sex 1 shows the man label; every other value shows the woman label.
        if (member.sex == 1) {
            mUserSex.setText(R.string.user_sex_man);
        } else {
            mUserSex.setText(R.string.user_sex_woman);
        }
        if (member.athleteActivityLevel == 0) {
            mUserSportsman.setText(R.string.user_sportsman_false);
        } else {
            mUserSportsman.setText(R.string.user_sportsman_true);
        }
        if (member.birthday != null) {
            mUserBirthday.setText(TimeTool.DateToString(member.birthday, 0, mContext));
        } else {
            mUserBirthday.setText(DATE);
        }
        // Imperial weight: the stored kilograms are split into whole and hundredths and passed to
        // the converter with mode 1, whose two results fill the two fields.
        if (weightUnit != null && weightUnit.equals("lb")) {
            myWeight = UtitConversionUtil.weightUtilConversion((int) member.weight, (int) (member.weight * 100) % 100, 1);
            mWeightUnitFirst.setText(".");
            mWeightUnitSecond.setText("lb");
            mWeightFirst.setText(myWeight[0] + "");
            mWeightSecond.setText(myWeight[1] + "");
        } else {
            // Metric split: 68.5 kg gives (int)68.5 = 68 and (int)6850 % 100 = 50, shown as "68"
            // "." "50" "kg".
            myWeight = new int[]{(int) member.weight, (int) (member.weight * 100) % 100};
            mWeightUnitFirst.setText(".");
            mWeightUnitSecond.setText("kg");
            mWeightFirst.setText(myWeight[0] + "");
            // Zero padding keeps the second field as hundredths: 68.05 kg gives {68, 5}, shown as
            // "05".
            if (myWeight[1] < 10) {
                mWeightSecond.setText("0" + myWeight[1]);
            }else {
                mWeightSecond.setText(myWeight[1] + "");
            }
        }

        if (heightUnit != null && heightUnit.equals("ft")) {
            // Height is stored in centimetres; imperial display passes the metres part and the
            // remainder to the converter with mode 1 and shows its results as feet and inches.
            myHeight = UtitConversionUtil.heightUtilConversion((int) (member.height / 100), member.height % 100.0, 1);
            mHeightUnitFirst.setText("ft");
            mHeightUnitSecond.setText("in");
            mHeightFirst.setText(myHeight[0] + "");
            mHeightSecond.setText(myHeight[1] + "");
        } else {
            // Metric split: 175 cm gives 175 / 100 = 1 and 175 % 100 = 75, shown as "1" "." "75"
            // "m".
            myHeight = new int[]{(int) (member.height / 100), (int) (member.height % 100.0)};
            mHeightUnitFirst.setText(".");
            mHeightUnitSecond.setText("m");
            mHeightFirst.setText(myHeight[0] + "");
            if (myHeight[1] < 10) {
                mHeightSecond.setText("0" + myHeight[1]);
            }else {
                mHeightSecond.setText(myHeight[1] + "");
            }
        }
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Handles clicks on the profile rows.
     **/
    public void onClick(View view) {
        // Sex and athlete are toggled by comparing the current label text with the string
        // resources, so the labels themselves hold the state that onBackPressed reads later.
        switch (view.getId()) {
            case R.id.user_msg_image:
                selectPictrue();
                break;
            case R.id.user_msg_sex_ly:
                String sexText = mUserSex.getText().toString();
                if (sexText.equals(mContext.getString(R.string.user_sex_man))) {
                    mUserSex.setText(R.string.user_sex_woman);
                } else {
                    mUserSex.setText(R.string.user_sex_man);
                }
                break;
            case R.id.user_msg_sportsman_ly:
                String sportsmanStr = mUserSportsman.getText().toString();
                if (sportsmanStr.equals(mContext.getString(R.string.user_sportsman_false))) {
                    mUserSportsman.setText(R.string.user_sportsman_true);
                } else {
                    mUserSportsman.setText(R.string.user_sportsman_false);
                }
                break;
            case R.id.user_msg_birthday_ly:
                selectBirthDate(view);
                break;
            case R.id.user_msg_height_ly:
                showHeightPop();
                break;
            case R.id.user_msg_weight_ly:
                showWeightPop();
                break;
            default:
                break;
        }
    }

    /**
     * Under different operation for the return to deal with
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled pick, photo or crop changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    try {
                        // Gallery pick: when the URI resolves to a file path, the image is read
                        // from it and turned upright by its stored orientation; otherwise it is
                        // decoded straight from the URI. Either way the result is written to
                        // path_resource.
                        Uri originalUri = data.getData();
                        String path = BitmapUtils.getRealPathFromURI(this, originalUri);
                        if (path != null && !"".equals(path)) {
                            int degree = BitmapUtils.readPictureDegree(path);
                            Bitmap bitmap = BitmapUtils.stringToBitmap(path);
                            if (Math.abs(degree) > 0) {
                                bitmap = BitmapUtils.adjustPhotoRotation(bitmap, degree);
                            }
                            BitmapUtils.saveMyBitmap(bitmap, path_resource);

                        } else {
                            BitmapUtils.saveMyBitmap(BitmapUtils.getBitmapByUri(this, originalUri), path_resource);
                        }
                    } catch (Exception e) {
                        LSLog.e(1, "旋转图片储存失败");
                        break;
                    }
                    // The crop starts only when saving above succeeded.
                    startCameraZoom();
                    break;
                case TAKE_PICTURE:
                    /**旋转照片*/
                    int degree = BitmapUtils.readPictureDegree(path_resource);
                    Bitmap bitmap = BitmapUtils.stringToBitmap(path_resource);
                    if (Math.abs(degree) > 0) {
                        bitmap = BitmapUtils.adjustPhotoRotation(bitmap, degree);
                    }
                    try {
                        BitmapUtils.saveMyBitmap(bitmap, path_resource);
                    } catch (IOException e) {
                        LSLog.e(1, "旋转图片储存失败");
                    }
                    // Unlike the gallery case, the crop starts here even if the rotated save
                    // failed, using whatever path_resource then holds.
                    startCameraZoom();

                    break;
                case REQUEST_CROP:
                    // With return-data set, the crop returns the bitmap in the "data" extra; it is
                    // kept in mIco and shown round, and is written to disk only in onBackPressed.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        mIco = (Bitmap) extras.getParcelable("data");
                        mUserHead.setImageBitmap(BitmapUtils.toRoundBitmap(mIco));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the system crop activity on the saved portrait.
     **/
    public void startCameraZoom() {
        // Requests a square crop (aspect 1:1) scaled to 200 by 200 and returned inline instead of
        // written to a file; the result arrives as REQUEST_CROP.
        Uri uri = Uri.fromFile(new File(path_resource));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * show Dialog
     **/
    public void selectPictrue() {
        // Any earlier dialog is dismissed before a new one is built, so at most one is shown.
        if (customDialog != null) {
            customDialog.dismiss();
        }
        HeadDialog.Builder builder = new HeadDialog.Builder(this);
        // Three listeners in order: open a content picker for images, start the camera, or just
        // dismiss.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
                customDialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes into the working file, which TAKE_PICTURE then reads back.
                Uri uri = Uri.fromFile(new File(path_resource));
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, TAKE_PICTURE);
                customDialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customDialog.dismiss();
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cleanup removes the working image and closes an open popup; hidePop closes at most one,
        // and any exception here is ignored.
        super.onDestroy();
        try {
            File outFile = new File(path_resource);
            if (outFile.exists()) {
                outFile.delete();
            }
            hidePop();
            mPopupWindow = null;
            mPopHeight = null;
            mPopWeight = null;
        } catch (Exception e) {
        }
    }

    public void showHeightPop() {
            // A new height window is built on each call; on confirm it copies both values into the
            // fields, zero-padding the second value below 10 only in metric so it still reads as
            // centimetres.
            mPopHeight = new MySelectWindow(mContext, mLayoutInflater, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeightFirst.setText("" + mPopHeight.getFirstValue());
                    int sec = mPopHeight.getSecondValue();
                    if ("ft".equals(heightUnit) || sec >= 10) {
                        mHeightSecond.setText("" + sec);
                    } else {
                        if (sec < 10) {
                            mHeightSecond.setText("0" + sec);
                        }
                    }
                }
            });

            // Imperial passes units "in"/"ft" with sizes 9 and 11; metric passes "m"/"." with
            // sizes 2 and 99.
            if ("ft".equals(heightUnit)) {
                mPopHeight.setDefulUnit("in", "ft");
                mPopHeight.setDefulSize(9, 11);
            } else {
                mPopHeight.setDefulUnit("m", ".");
                mPopHeight.setDefulSize(2, 99);
            }
            // The window opens at the values now shown; parseInt requires both fields to hold
            // plain integers, which init and the listeners always write.
            mPopHeight.setDefulNumber(Integer.parseInt(mHeightFirst.getText().toString()), Integer.parseInt(mHeightSecond.getText().toString()));
            mPopHeight.showAtLocation((View) findViewById(R.id.user_info_layout), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }


    public void showWeightPop() {
            // Weight works the same way: metric pads the second value below 10 to two digits
            // (hundredths of a kilogram), while pounds show it unpadded.
            mPopWeight = new MySelectWindow(mContext, mLayoutInflater, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWeightFirst.setText("" + mPopWeight.getFirstValue());
                    int sec = mPopWeight.getSecondValue();
                    if (!"lb".equals(weightUnit) && sec < 10) {
                        mWeightSecond.setText("0" + sec);
                    } else {
                        mWeightSecond.setText("" + sec);
                    }
                }
            });

            // Sizes are 299 and 99 for kilograms and 659 and 9 for pounds.
            if (!"lb".equals(weightUnit)) {
                mPopWeight.setDefulUnit("kg", ".");
                mPopWeight.setDefulSize(299, 99);
            } else {
                mPopWeight.setDefulUnit("lb", ".");
                mPopWeight.setDefulSize(659, 9);
            }
            mPopWeight.setDefulNumber(Integer.parseInt(mWeightFirst.getText().toString()), Integer.parseInt(mWeightSecond.getText().toString()));
            mPopWeight.showAtLocation((View) findViewById(R.id.user_info_layout), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    public void selectBirthDate(View v) {
        // The date window is built once and set from the label only then; later calls reuse it and
        // keep its last selection.
        if (mPopupWindow == null) {
            mPopupWindow = new DateSelectWindow(UserMessageActivity.this, mLayoutInflater, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    birthDate = mPopupWindow.getStringValue();
                    mUserBirthday.setText(birthDate);
                }
            }, MAXAGE);
            mPopupWindow.setValue(mUserBirthday.getText().toString());
        }
        // The name EditText may hold focus, so its soft keyboard is hidden before the picker
        // slides in from the bottom.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUserName.getWindowToken(), 0);

        mPopupWindow.showAtLocation((View) findViewById(R.id.user_info_layout), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Dismisses the first showing window in the order date, height, weight and returns true, or
     * returns false when none is showing.
     */
    private boolean hidePop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else if (mPopHeight != null && mPopHeight.isShowing()) {
            mPopHeight.dismiss();
        } else if (mPopWeight != null && mPopWeight.isShowing()) {
            mPopWeight.dismiss();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Preservation change in Personal information，
     */
    @Override
    public void onBackPressed() {
        //头像
        boolean modify = false;
        if (null != mIco) {
            modify = true;
            try {
                // The cropped portrait is saved under a file name from
                // getPortraitName("LSUserHead") in the portrait folder; the member keeps that name
                // and a Base64 copy of the bitmap. A failed save still counts as a change.
                String picture = BitmapUtils.getPortraitName("LSUserHead");
                BitmapUtils.saveMyBitmap(mIco, BitmapUtils.createPortraitUrl(mContext) + picture);
                member.picture = picture;
                member.pictureBytes = BitmapUtils.bitmapToBase64(mIco);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //昵称
        String name = trim(mUserName.getText().toString());
        if (!name.equals(member.name)) {
            modify = true;
            member.name = name;
        }
        //性别
        String sex = mUserSex.getText().toString();
        // Labels that match neither string leave member.sex unchanged; man stores 1 and woman
        // stores 2.
        if (sex.equals(mContext.getString(R.string.user_sex_man))) {
            if (member.sex != 1) {
                modify = true;
                member.sex = 1;
            }
        } else if (sex.equals(mContext.getString(R.string.user_sex_woman))) {
            if (member.sex != 2) {
                modify = true;
                member.sex = 2;
            }
        }
        //运动员
        String sportsmanStr = mUserSportsman.getText().toString();
        if (sportsmanStr.equals(mContext.getString(R.string.user_sportsman_false))) {
            if (member.athleteActivityLevel != 0) {
                modify = true;
                member.athleteActivityLevel = 0;
            }
        } else if (sportsmanStr.equals(mContext.getString(R.string.user_sportsman_true))) {
            if (member.athleteActivityLevel != 1) {
                modify = true;
                member.athleteActivityLevel = 1;
            }
        }
        //出生日期
        if (!mUserBirthday.getText().toString().equals(TimeTool.DateToString(member.birthday, 0, mContext))) {
            modify = true;
            member.birthday = TimeTool.StringToDate(mUserBirthday.getText().toString(), 0, mContext);
        }

        // Fields are parsed as doubles to compare with the int pairs from init and to rebuild the
        // stored values.
        double weightFirst = Double.parseDouble(mWeightFirst.getText().toString());
        double heightFirst = Double.parseDouble(mHeightFirst.getText().toString());
        double weightSecond = Double.parseDouble(mWeightSecond.getText().toString());
        double heightSecond = Double.parseDouble(mHeightSecond.getText().toString());
        //身高
        if (heightFirst != myHeight[0] || heightSecond != myHeight[1]) {
            double st;
            if (heightUnit != null && heightUnit.equals("ft")) {
                int[] InfoH = UtitConversionUtil.heightUtilConversion((int) heightFirst, (int) heightSecond, 0);
                // Imperial input is converted back with mode 0, and its two results are combined
                // as first * 100 + second.
                st = ((InfoH[0]) * 100 + ((InfoH[1])));
            } else {
                // Metric rebuilds centimetres: fields 1 and 75 give 1 * 100 + 75 = 175.
                st = (heightFirst * 100 + heightSecond);
            }
            if (st != member.height) {
                modify = true;
                member.height = st;
            }
        }
        //体重
        if (weightFirst != myWeight[0] || weightSecond != myWeight[1]) {
            double st;
            if (weightUnit != null && weightUnit.equals("lb")) {
                int[] ss = UtitConversionUtil.weightUtilConversion((int) weightFirst, (int) weightSecond, 0);
                // Pounds are converted back with mode 0; the results are read as kilograms and
                // hundredths, e.g. {68, 5} gives 68.05.
                st = ((double) ss[0]) + ((double) ss[1] / 100);
            } else {
                // Kilograms: fields 68 and 5 give 68 + 5 / 100.0 = 68.05.
                st = weightFirst + weightSecond / 100;
            }
            if (st != member.weight) {
                modify = true;
                member.weight = st;
            }
        }

        // With changes, the dialog's confirm saves and closes unless the name is empty, in which
        // case a hint is shown and the screen stays open; cancel closes without calling
        // modifyMember. Without changes the screen simply closes.
        if (modify) {
            showSimpleDialogTips(R.string.update_profile, R.string.user_message_preserve,
                    R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if ("".equals(member.name)) {
                                showSimpleDialogTips(R.string.user_message_name_tips);
                            } else {
                                basisLocalData.modifyMember(member);
                                custom.dismiss();
                                finish();
                            }
                        }
                    }, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            custom.dismiss();
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }
    /**
     * Returns "" for null, otherwise the object's string with outer whitespace removed.
     */
    public static String trim(Object obj) {
        String result = "";
        if (obj != null)
            result = obj.toString().trim();
        return result;
    }
    /**
     *下载图片的处理函数。
     * 当下载好图片后。刷新控件。
     */
    final Handler pictureHandler=new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bitmap _bitmap=( Bitmap)message.obj;
            try {
                // The file is saved under member.picture in the portrait folder, which is where
                // init looks first, and the Base64 copy and round image are set from the same
                // bitmap.
                BitmapUtils.saveMyBitmap(_bitmap, BitmapUtils.createPortraitUrl(mContext) + member.picture);
                member.pictureBytes= BitmapUtils.bitmapToBase64(_bitmap);
                Bitmap bitmap = BitmapUtils.toRoundBitmap(_bitmap);
                mUserHead.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
