/*
 * Binds a list of Device records to rows that show a localized name, a type label, a picture and,
 * on the last row only, an add-device button. Names come from a properties lookup keyed by the
 * device name and the UI language. Pictures come from a local cache; on a miss they are
 * downloaded, saved to the cache and shown after a full list refresh. Tapping a row opens
 * DeviceActivity for that device. Tapping the add button checks Bluetooth Low Energy support and
 * state, then either opens pairing or shows a prompt, and each prompt dismisses the dialog held in
 * custom before replacing it.
 */
package com.fenrinor.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinor.ble.LsBleInterface;
import com.fenrinor.ble.LsBleManager;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Device;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.BinaryHttpResponseHandler;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.DevicePropertiesHandler;
import com.fenrinor.tools.LSLog;
import com.fenrinor.tools.Properties;
import com.fenrinor.ui.acitvity.DeviceActivity;
import com.fenrinor.ui.acitvity.DeviceBluetoothPairBindingActivity;
import com.fenrinor.ui.acitvity.MipcaActivityCapture;
import com.hapiconnect.R;

import java.io.IOException;
import java.util.List;

public class MyDeviceListAdapter extends ArrayAdapter<Device> {

    /**
     * This is the same list reference handed to the ArrayAdapter constructor, and getCount and
     * getView read this field, so changes to the list appear after notifyDataSetChanged.
     */
    public List<Device> deviceList;   //设备集合主要与adapterViewHolder对应
    Context mContext;     //上下文
    BasisLocalData basisLocalData;

    /**
     * Holds the dialog most recently built by either showSimpleDialogTips. Its button listeners
     * and the onClick handler dismiss it through this field, so each new prompt replaces the old
     * one instead of stacking on it.
     */
    public CustomDialog custom;
    /**
     * Used only by initOnSetBleInterface, to check Low Energy support and whether Bluetooth is
     * switched on.
     */
    private LsBleInterface myBleInterface;

    public MyDeviceListAdapter(Context context, List<Device> resource) {
        super(context, R.layout.list_device_item, resource);
        mContext = context;
        deviceList = resource;
        basisLocalData = BasisLocalData.getInstance();
        myBleInterface = LsBleManager.newInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested in that case.
        return deviceList == null ? 0 : deviceList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        /**
         * 将标签和布局上的资源关联起来
         */
        if (deviceList.size() > 0) {
            // Views are looked up once per inflated row and cached in a ViewHolder on the row's
            // tag, so recycled rows skip findViewById.
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_device_item, null);

                viewHolder.list_device_ly = (LinearLayout) convertView.findViewById(R.id.list_device_ly);

                viewHolder.list_device_name = (TextView) convertView.findViewById(R.id.list_device_name);//设备名称

                viewHolder.list_device_type = (TextView) convertView.findViewById(R.id.list_device_type);//设备类型

                viewHolder.list_device_picture = (ImageView) convertView.findViewById(R.id.list_device_picture);

                // The add button's listener does not depend on position, so it is attached once
                // when the row is inflated rather than on every bind.
                viewHolder.list_device_add = (DrawableCenterTextView) convertView.findViewById(R.id.list_device_add);

                //增加添加设备按钮
                viewHolder.list_device_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initOnSetBleInterface();
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //取出每一个单元格对应的数据
            final Device device = deviceList.get(position);

            /**
             * 根据数据，修改对应的标签与布局的关系
             */

            //将名称显示出来
            Properties properties = new Properties(mContext);
            // The name properties are read again on every bind. The handler maps the stored device
            // name plus the current locale's language code to a display name, and the raw
            // deviceName is used when no entry matches.
            DevicePropertiesHandler devicePropertiesHandler =
                    new DevicePropertiesHandler();
            properties.readProperties(devicePropertiesHandler);
            String language = mContext.getResources().getConfiguration().locale.getLanguage();
            String deviceName = devicePropertiesHandler.getDeviceName(
                    device.deviceName, language);
            deviceName = deviceName == null ? device.deviceName : deviceName;
            viewHolder.list_device_name.setText(deviceName);

            //根据type显示设备类型
            String type = device.deviceType;
            // Only codes "01" to "08" set a type label; an empty, null or other code leaves it blank.
            viewHolder.list_device_type.setText("");
            if (type != null && !type.equals("")) {
                if (type.equals("01")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_weighing_scale) + " -- ");
                } else if (type.equals("02")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_fat_scale) + " -- ");
                } else if (type.equals("03")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_height_appearance) + " -- ");
                } else if (type.equals("04")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_pedometer) + " -- ");
                } else if (type.equals("05")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_waistsize_appearance) + " -- ");
                } else if (type.equals("06")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_blood_glucose_meter) + " -- ");
                } else if (type.equals("07")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_thermometer) + " -- ");
                } else if (type.equals("08")) {
                    viewHolder.list_device_type.setText(mContext.getString(R.string.device_sphygmomanometer) + " -- ");
                }
            }

            //将设备图片显示出来
            Bitmap bm = BitmapUtils.getDevicePicture(mContext, device.deviceName);
            // On a cache miss the placeholder is shown and any bitmap left over from a recycled
            // row is cleared. A device without a name has no picture to fetch.
            if (bm == null && device.deviceName != null) {
                viewHolder.list_device_picture.setBackgroundResource(R.drawable.lifesense_not_picture_meter);
                viewHolder.list_device_picture.setImageBitmap(null);
                // The download is requested under the trimmed name plus the suffix _Img, but the
                // picture is later saved under the untrimmed deviceName, which is the key
                // getDevicePicture is called with.
                ServerAPI.getDevicePic(mContext, device.deviceName.trim() + "_Img",
                        new BinaryHttpResponseHandler() {
                            @Override
                            public void onSuccess(byte[] binaryData) {
                                // The response bytes are decoded into a bitmap and cached under
                                // the device name. Then the whole list is refreshed so the next
                                // getView finds the bitmap in the cache. If saving throws
                                // IOException, the exception is dropped, nothing is refreshed and
                                // the placeholder stays.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(
                                        binaryData, 0, binaryData.length);
                                try {
                                    BitmapUtils.saveDevicePicture(mContext, device.deviceName, bitmap);
                                    notifyDataSetChanged();
                                } catch (IOException e) {

                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // A failed download is only logged. The row keeps the placeholder,
                                // and the next bind finds the cache still empty and requests the
                                // picture again.
                                LSLog.d(1, content);
                            }
                        }
                );
            } else {
                // This branch is reached with a cached bitmap, or when deviceName is null.
                // Clearing the background removes any placeholder that a recycled row still
                // carries.
                viewHolder.list_device_picture.setImageBitmap(bm);
                viewHolder.list_device_picture.setBackgroundResource(0);
            }
            // Set on every bind because the listener captures this row's device, and recycled row
            // views change devices. The target screen receives the device id under the key
            // deviceId.
            viewHolder.list_device_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DeviceActivity.class);
                    intent.putExtra("deviceId", device.id);
                    mContext.startActivity(intent);
                }
            });
            // Only the last row shows the add button. With three devices, position 2 shows it and
            // positions 0 and 1 hide it with GONE so they take no space.
            if (position == deviceList.size() - 1) {
                viewHolder.list_device_add.setVisibility(View.VISIBLE);
            } else {
                viewHolder.list_device_add.setVisibility(View.GONE);
            }
        }
        // With an empty list convertView is returned untouched and may be null; getCount returns 0
        // then, so rows are not requested.
        return convertView;
    }

    /**
     * Dispatches taps on the two binding choices by view id. The WiFi option opens
     * MipcaActivityCapture, the Bluetooth option opens the pairing activity, and other ids start
     * nothing. In every case the current dialog, if any, is dismissed.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /*
             * 根据点击的绑定方式打开对应的界面
             */
            switch (v.getId()) {
                case R.id.device_wifi_binding://WiFi绑定
                    Intent wIntent = new Intent(mContext, MipcaActivityCapture.class);
                    mContext.startActivity(wIntent);
                    break;
                case R.id.device_bluetooth_binding://蓝牙绑定
                    Intent bIntent = new Intent(mContext, DeviceBluetoothPairBindingActivity.class);
                    mContext.startActivity(bIntent);
                    break;
                default:
                    break;
            }
            if (custom != null) {
                custom.dismiss();
            }
        }
    };

    /**
     * Called from the add button. Pairing opens only when the phone supports Bluetooth Low Energy
     * and Bluetooth is on. If Bluetooth is off, a prompt asks the user to turn it on; if Low
     * Energy is unsupported, the one-argument dialog reports that.
     */
    private void initOnSetBleInterface() {
        if (myBleInterface.isSupportLowEnergy()) {
            if (myBleInterface.isOpenBluetooth()) {
                Intent bIntent = new Intent(mContext, DeviceBluetoothPairBindingActivity.class);
                mContext.startActivity(bIntent);
            } else {
                // The negative button text is 0 and its listener is null, so showSimpleDialogTips
                // installs its default dismissing listener for that button.
                showSimpleDialogTips(R.string.prompt, R.string.please_open_the_bluetooth, R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                custom.dismiss();
                            }
                        }, 0, null);
            }
        } else {
            showSimpleDialogTips(R.string.ble_not_support);
        }
    }

    /**
     * Builds and shows a two-button dialog from string resource ids and stores it in custom,
     * dismissing any dialog already held there first. A null listener is replaced by one that only
     * dismisses the dialog. A listener that is passed in must dismiss the dialog itself, as the
     * callers here do through custom.
     */
    protected void showSimpleDialogTips(int title, int message, int positiveButtonText,
                                        DialogInterface.OnClickListener positiveClickListener, int negativeButtonText,
                                        DialogInterface.OnClickListener negativeClickListener) {
        if (this.custom != null) {
            this.custom.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(title);
        builder.setPositiveButton(positiveButtonText, (positiveClickListener == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                custom.dismiss();
            }
        } : positiveClickListener));
        builder.setNegativeButton(negativeButtonText, (negativeClickListener == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                custom.dismiss();
            }
        } : negativeClickListener));
        this.custom = builder.create();
        this.custom.show();
    }

    /**
     * One-button variant with the fixed prompt title and a confirm button that only dismisses; it
     * is used for the unsupported-Low-Energy notice.
     */
    protected void showSimpleDialogTips(int message) {
        if (this.custom != null) {
            this.custom.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

        builder.setMessage(message).setTitle(R.string.prompt);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                custom.dismiss();
            }
        });
        this.custom = builder.create();

        this.custom.show();
    }

    /**
     * 缓存列表项中的控件
     */
    private class ViewHolder {
        TextView list_device_name;//设备名称
        TextView list_device_type;//设备类型
        ImageView list_device_picture;//设备图片
        LinearLayout list_device_ly;
        DrawableCenterTextView list_device_add;//添加设备
    }
}
