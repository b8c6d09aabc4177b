/*
 * Shows the details of one locally stored device, found by the "deviceId" extra, and lets the user
 * remove the device or single user bindings. onCreate closes the screen without an account; initUI
 * loads the device, backs out when it has no id, then fills in title, battery, serial number,
 * picture, product type and last measurement time, and lists bindings when communicationType is 5.
 * The picture comes from a local copy when one exists, otherwise it is downloaded and passed to
 * pictureHandler, which saves and shows it. Removing the device, or its last binding, unbinds it,
 * deletes it, sets RESULT_OK and finishes.
 */
package com.fenrinor.ui.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.BPRecord;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.dp.bean.DeviceBinding;
import com.fenrinor.dp.bean.HeightRecord;
import com.fenrinor.dp.bean.PedometerRecord;
import com.fenrinor.dp.bean.WeightRecord;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.BinaryHttpResponseHandler;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.DevicePropertiesHandler;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.Properties;
import com.fenrinor.tools.TimeTool;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

import java.io.IOException;
import java.util.List;

public class DeviceActivity extends BaseActivity {

    BasisLocalData basisLocalData;

    /**
     * Set once in initUI and read later by the title, the delete listeners and pictureHandler.
     */
    Device deviceInfo;

    ProgressBar progressBar;

    /**
     * Created lazily by the first getUserItemView call and reused for every later row.
     */
    LayoutInflater inflater;

    ImageView mDeviceBg;

    /**
     * Kept in step with the rows in deviceUsetList; when the last entry is removed the whole
     * device is deleted.
     */
    List<DeviceBinding> bindingList;

    LinearLayout deviceUsetList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        basisLocalData = BasisLocalData.getInstance();

        if (basisLocalData.getAccount() == null) {
            finish();
        } else {

            initUI();

        }

    }

    private void initTitle() {
        initBase();

        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        mTitleText.setText(deviceInfo.deviceName + "");
    }

    private void initUI() {
        deviceInfo = basisLocalData.getDevice(getIntent().getStringExtra("deviceId"));
        // A missing device or an empty id leaves the screen, and return stops every view below
        // from being filled.
        if (deviceInfo == null || deviceInfo.id == null || "".equals(deviceInfo.id)) {
            onBackPressed();
            return;
        }

        initTitle();

        findViewById(R.id.device_delete).setOnClickListener(click);
        deviceUsetList = (LinearLayout) findViewById(R.id.device_user_list);


        progressBar = (ProgressBar) findViewById(R.id.device_progressBar);

        // A negative reading hides the whole battery row; zero or more is scaled and shown.
        int ectricity = basisLocalData.getBattery(deviceInfo.id);
        LSLog.d(1, "电池电量 : " + ectricity);
        if (ectricity < 0) {
            findViewById(R.id.device_electricity_ly).setVisibility(View.GONE);
        } else {
            // Integer scaling: a reading of 3 gives 300 / 7 = 42, shown as "42%"; a reading of 7
            // gives 100.
            ectricity = ectricity * 100 / 7;
            findViewById(R.id.device_electricity_ly).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.device_electricity)).setText(ectricity + "%");
            // incrementProgressBy adds to the bar's current progress rather than setting an
            // absolute value.
            progressBar.incrementProgressBy(ectricity);
        }

        ((TextView) findViewById(R.id.sn_num)).setText("SN  " + deviceInfo.sn);

        mDeviceBg = (ImageView) findViewById(R.id.device_picture);
        // The local picture is looked up by device name; a download is started only when none is
        // found and the name is not null.
        Bitmap bm = BitmapUtils.getDevicePicture(mContext, deviceInfo.deviceName);
        if (bm == null && deviceInfo.deviceName != null) {
            // The server picture name is the trimmed device name followed by "_Img".
            ServerAPI.getDevicePic(mContext, deviceInfo.deviceName.trim() + "_Img", new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(byte[] binaryData) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    Message message = new Message();
                    message.obj = bitmap;
                    // handleMessage is called directly rather than posted, so saving and showing
                    // the picture run inside this response callback.
                    pictureHandler.handleMessage(message);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    LSLog.d(1, content);
                }
            });
        } else {
            // bm can be null here only when deviceName is null, and setImageBitmap(null) leaves
            // the picture view empty.
            mDeviceBg.setImageBitmap(bm);
        }

        Properties properties = new Properties(getApplicationContext());
        DevicePropertiesHandler handler = new DevicePropertiesHandler();
        // The localized model name comes from the properties file, keyed by device name and the
        // current locale's language.
        properties.readProperties(handler);
        String language = getResources().getConfiguration().locale.getLanguage();
        String devicename1 = handler.getDeviceName(deviceInfo.deviceName, language);
        // The stored modelNum is replaced only when a localized name was found.
        if (devicename1 != null) {
            deviceInfo.modelNum = devicename1;
        }
        // The type code picks the product label and, for some codes, which record kind gives the
        // last measurement time; "01" and "02" both read weight records, while "05", "06" and "07"
        // set only the label.
        if ("01".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_weighing_scale).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));

            WeightRecord weightRecord = basisLocalData.getLastWeightRecordDeviceId(deviceInfo.id);
            // With no record the label ends in " : " with no time after it.
            if (weightRecord == null) {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : ");
            } else {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : " + TimeTool.DateToString(basisLocalData.getLastWeightRecordDeviceId(deviceInfo.id).measurementDate, 1, DeviceActivity.this));
            }
        } else if ("02".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_fat_scale).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));

            WeightRecord weightRecord = basisLocalData.getLastWeightRecordDeviceId(deviceInfo.id);
            if (weightRecord == null) {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : ");
            } else {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : " + TimeTool.DateToString(basisLocalData.getLastWeightRecordDeviceId(deviceInfo.id).measurementDate, 1, DeviceActivity.this));
            }
        } else if ("03".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_height_appearance).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));

            HeightRecord heightRecord = basisLocalData.getLastHeightRecordByDeviceId(deviceInfo.id);
            if (heightRecord == null) {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : ");
            } else {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : " + TimeTool.DateToString(basisLocalData.getLastHeightRecordByDeviceId(deviceInfo.id).measurementDate, 1, DeviceActivity.this));
            }
        } else if ("04".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_pedometer).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));

            PedometerRecord pedometerRecord = basisLocalData.getLastPEDByDeviceId(deviceInfo.id);
            if (pedometerRecord == null) {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : ");
            } else {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : " + TimeTool.DateToString(basisLocalData.getLastPEDByDeviceId(deviceInfo.id).measurementDate, 1, DeviceActivity.this));
            }
        } else if ("05".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_waistsize_appearance).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));
        } else if ("06".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_blood_glucose_meter).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));
        } else if ("07".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_thermometer).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));
        } else if ("08".equals(deviceInfo.deviceType)) {
            ((TextView) findViewById(R.id.product_type)).setText(getString(R.string.device_sphygmomanometer).toString() + "--" + (deviceInfo.modelNum == null ? "" : deviceInfo.modelNum));
            BPRecord bpRecord = basisLocalData.getLastBPRByDeviceId(deviceInfo.id);
            if (bpRecord == null) {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : ");
            } else {
                ((TextView) findViewById(R.id.last_use_time)).setText(getString(R.string.Last_Measurement).toString() + " : " + TimeTool.DateToString(basisLocalData.getLastBPRByDeviceId(deviceInfo.id).measurementDate, 1, DeviceActivity.this));
            }
        }

        // 显示该设备绑定的用户列表
        if (deviceInfo.communicationType == 5) {
            deviceUsetList.setVisibility(View.VISIBLE);
            bindingList = basisLocalData.getDeviceBindingsByDeviceId(deviceInfo.id);
            if (bindingList != null && bindingList.size() > 0) {
                for (DeviceBinding dbinfo : bindingList) {
                    deviceUsetList.addView(getUserItemView(dbinfo));
                }
            }

        }

    }

    /**
     * Builds one binding row showing "p" plus the user number and the member's name. Its delete
     * button asks for confirmation, then removes the row, the list entry and the stored binding;
     * removing the last binding also deletes the device and finishes the screen with RESULT_OK.
     */
    private View getUserItemView(final DeviceBinding info) {
        if (inflater == null)
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.list_device_user_list, null);

        ((TextView) view.findViewById(R.id.device_list_username)).setText("p" + info.userNo);

        ((TextView) view.findViewById(R.id.device_list_number)).setText("" + basisLocalData.getMember(info.memberId).name);

        view.findViewById(R.id.device_list_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimpleDialogTips(R.string.prompt, R.string.device_delete_binding_relationship, R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row and list entry go first so the size check below already sees
                        // this removal.
                        deviceUsetList.removeView(view);
                        bindingList.remove(info);
                        basisLocalData.unBindDevice(info.memberId, deviceInfo.id, info.userNo);
                        if (bindingList.size() == 0) {
                            basisLocalData.unBindDeviceByDeviceId(deviceInfo.id);
                            basisLocalData.deleteDevice(deviceInfo.id);
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }
                        custom.dismiss();
                    }
                }, R.string.cancel, null);

            }
        });
        return view;
    }

    /**
     * Reacts only to the device_delete button; cancel has no listener, and only confirm removes
     * anything.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.device_delete) {
                showSimpleDialogTips(getString(R.string.device_unbound_confirmation),

                        getString(R.string.device_removing) + getString(R.string.device_unbound_prompt2) + "\n" + getString(R.string.device_unbound_confirmation_prompt),

                        getString(R.string.cancel), null, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // All bindings are removed before the device record, and RESULT_OK
                                // with an empty intent tells the caller the device is gone.
                                basisLocalData.unBindDeviceByDeviceId(deviceInfo.id);
                                basisLocalData.deleteDevice(deviceInfo.id);
                                setResult(Activity.RESULT_OK, new Intent());
                                custom.dismiss();
                                finish();
                            }
                        });

            }
        }
    };

    /**
     * Stores the downloaded picture, then shows it. If saving throws an IOException, the picture
     * is still shown.
     */
    final Handler pictureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast relies on onSuccess above having put a Bitmap into obj.
            Bitmap bitmap = (Bitmap) msg.obj;
            try {
                // Saved under the same device name that getDevicePicture is given in initUI, so
                // the next visit finds the picture locally without downloading.
                BitmapUtils.saveDevicePicture(mContext, deviceInfo.deviceName, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mDeviceBg.setImageBitmap(bitmap);
        }
    };

}
