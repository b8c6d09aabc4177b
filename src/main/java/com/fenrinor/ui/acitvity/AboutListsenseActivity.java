/*
 * Shows the installed version on a button that stays disabled until the server answers a
 * latest-version query. Once the server replies, the button is enabled and relabelled when a newer
 * version exists. Tapping it then compares versions again and either shows a toast or hands an APK
 * download to DownloadManager. The download's file name and id are stored in static fields of
 * MainActivity. The screen closes at once when no account is logged in.
 */
package com.fenrinor.ui.acitvity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.JsonHttpResponseHandler;
import com.hapiconnect.R;

import java.io.File;

import org.json.JSONObject;

public class AboutListsenseActivity extends BaseActivity {

    private Button btn_update;
    private DownloadManager downloadManager;
    // 最新版本号
    private String version;
    // 最新版本下载地址
    private String url;
    // 是否已开始检查更新
    private boolean isCheckNewVersion;

    /**
     * Filled from the package manager in onCreate; it stays null if that lookup throws.
     */
    private String currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_listsense);
        // 判断用户是否登录
        if (BasisLocalData.getInstance().getAccount() == null) {
            // When finishing early, none of the fields are set and no version check is started.
            this.finish();
        } else {
            initBase();
            mTitleText.setText(R.string.setting_about);
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // A failed lookup is swallowed, and the screen still opens with currentVersion left
            // null.
            try {
                currentVersion = getVersionName();
            } catch (Exception e) {
            }

            btn_update = (Button) findViewById(R.id.about_btn_update);
            String vresion = getResources().getString(R.string.currentversion);
            vresion += " V" + currentVersion;
            btn_update.setText(vresion);
            // Kept disabled until onSuccess enables it, so a failed or unanswered request leaves
            // it unusable.
            btn_update.setEnabled(false);
            btn_update.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Empty values count the same as missing ones. After a parse error in
                    // onSuccess, version is null, so this branch shows the toast.
                    if (version == null || "".equals(version) || url == null || "".equals(url)) {
                        Toast.makeText(AboutListsenseActivity.this, R.string.cannot_access_lasterversion, Toast.LENGTH_SHORT).show();
                    } else {
                        // 当前版本小于最新版本号
                        if (MainActivity.compareVersions(currentVersion, version) < 0) {
                            Uri uri = Uri.parse(url);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            // 不允许在漫游状态下进行下载
                            request.setAllowedOverRoaming(false);
                            // 初始化一个MimeTypeMap对象，可以根据URL所URL对应文件的MIME，主要是设置Content-Type用
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            // 根据URL获取文件的MIME类型
                            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                            request.setMimeType(mimeString);
                            // 在通知栏中显示，默认就是显示的
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            // 在系统下载界面中可见
                            request.setVisibleInDownloadsUi(true);
                            // The name comes from the server version; for example, "1.2.0" becomes
                            // "SampleApp_v1.2.0.apk". It lives in MainActivity's static field so
                            // that it outlives this screen.
                            MainActivity.downloadFilename = "SampleApp_v" + version + ".apk";
                            // 保存到sdcard的download文件夹
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, MainActivity.downloadFilename);
                            // An older file with the same name is deleted first, so a leftover
                            // copy does not hold the target name when the new download is
                            // enqueued.
                            try {
                                // 判断文件是否存在,存在则删除
                                File apkFile = new File(Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                        MainActivity.downloadFilename);
                                if (apkFile.exists()) {
                                    apkFile.delete();
                                }
                                MainActivity.downloadID = downloadManager.enqueue(request);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(AboutListsenseActivity.this, R.string.current_is_lastestversion, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            checkNewVersion();
        }
    }

    /**
     * The flag makes the query run at most once per activity instance.
     */
    private void checkNewVersion() {
        if (!isCheckNewVersion) {
            isCheckNewVersion = true;
            Thread checkThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    ServerAPI.getLatesAndroidVersion(getApplicationContext(), "2", new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            try {
                                // If the response has no appVersion object, optJSONObject returns
                                // null and the next line throws. The catch below then clears
                                // version and shows a toast.
                                JSONObject object = response.optJSONObject("appVersion");
                                version = object.optString("version");
                                url = object.optString("url");
                                // The button is enabled even when version or url came back empty.
                                // In that case a tap only shows the cannot-access toast.
                                btn_update.setEnabled(true);

                                if (version != null && !"".equals(version) && url != null && !"".equals(url)) {
                                    if (MainActivity.compareVersions(currentVersion, version) < 0) {
                                        btn_update.setText(R.string.click_update);
                                    } else {
                                        String vesion = getResources().getString(R.string.currentversion);
                                        vesion += "V" + currentVersion;
                                        btn_update.setText(vesion);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                version = null;
                                Toast.makeText(AboutListsenseActivity.this, R.string.cannot_access_lasterversion, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject errorResponse) {
                            super.onFailure(error, errorResponse);
                        }
                    });
                }
            });
            // Calling run() instead of start() executes the runnable directly on the thread
            // calling onCreate; no new thread begins.
            checkThread.run();
        }
    }

    /**
     * Reads the versionName declared for this app's own package.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }
}
