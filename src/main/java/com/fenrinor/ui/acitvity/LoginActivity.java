/*
 * Drives the sign-in screen. It fills the form from saved preferences and validates the input. It
 * then sends the user name and an MD5 hash of the password to the BasisLocalData singleton's
 * login, and either opens MainActivity or shows an error dialog. The progress dialog is the shared
 * busy flag: setButton(1) shows it, the login callback and the timeout message dismiss it, and
 * both back handling and the delayed auto-login check it before acting. Auto-login starts when the
 * saved automatic_login flag matches: a worker thread waits 500 ms and then posts to a main-thread
 * Handler, which re-checks the checkbox state before submitting.
 */
package com.fenrinor.ui.acitvity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.TipCallBack;
import com.fenrinor.dp.storage.LoginCallBack;
import com.fenrinor.tools.AccessSharedPreferences;
import com.fenrinor.tools.Md5;
import com.fenrinor.tools.Properties;
import com.fenrinor.tools.Tools;
import com.fenrinor.ui.UITemporaryData;
import com.fenrinor.ui.view.CustomDialog;
import com.hapiconnect.R;

import io.fabric.sdk.android.Fabric;

public class LoginActivity extends BaseActivity {
    /**
     * Message codes carried in Message.arg1 between MyThread and handler; TYPE_AUTOMATIC_LOGON
     * also selects MyThread's job.
     */
    private static final int TYPE_AUTOMATIC_LOGON = 1;
    private static final int TYPE_LOGIN_OVER_TIME = 2;
    private Button lsLoginButton;
    private TextView frogetPassword;
    private EditText userNameET;
    private EditText passwordET;
    private CheckBox automatic_logon;
    private BasisLocalData localData;
    private Dialog mProgressDlg;
    protected Button mTitleLogout;
    /**
     * Mirrors the auto-login checkbox, 1 when checked and 0 otherwise. The handler reads it only
     * after the delay, so unticking the box within those 500 ms cancels the pending auto-login.
     */
    private int automaticLogin = 0;
    /**
     * Kept so onDestroy can tell whether BasisLocalData still holds this screen's callback.
     */
    private TipCallBack tipCallBack;

    /**
     * Closes this screen when the sign-up success broadcast arrives; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(UITemporaryData.SIGNUP_SUCCESS)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_login);
        localData = BasisLocalData.getInstance();
        localData.init(getApplicationContext());
        tipCallBack = new TipCallBack() {
            @Override
            public void order(int order) {
                // Order 2 opens MainActivity and drops this screen; every other order shows the
                // generic prompt dialog.
                if (order == 2) {
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                } else {
                    showSimpleDialogTips(R.string.prompt);
                }
            }
        };
        localData.initTipCallBack(tipCallBack);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UITemporaryData.SIGNUP_SUCCESS);
        registerReceiver(mDataReceiver, filter);
        // A "Login" extra equal to "login" wipes the stored token, its expiry and the auto-login
        // flag before initUI runs. initUI then reads an empty flag, so no auto-login starts. The
        // constant-first equals also copes with a missing extra.
        String lastLogin = getIntent().getStringExtra("Login");
        if ("login".equals(lastLogin))
            dumpMsg();
        initUI();
    }

    private void initTitle() {
        initBase();
        // The logout button goes through onBackPressed, so it gets the same confirmation and is
        // ignored while the progress dialog shows.
        mTitleLogout = (Button) findViewById(R.id.main_title_left_logout);
        mTitleLogout.setText(R.string.logout);
        mTitleLogout.setVisibility(View.VISIBLE);
        mTitleLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTitleLeft.setVisibility(View.GONE);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText(R.string.register);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(mContext, RegistrationActivity.class);
                startActivity(registerIntent);
            }
        });

        mTitleText.setText(R.string.login);
    }

    private void initUI() {
        initTitle();
        lsLoginButton = (Button) findViewById(R.id.login_button);
        frogetPassword = (TextView) findViewById(R.id.login_forget_the_password);// Modify the style
        frogetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userNameET = (EditText) findViewById(R.id.login_cell_phone_number);
        passwordET = (EditText) findViewById(R.id.login_user_password);
        passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        automatic_logon = (CheckBox) findViewById(R.id.automatic_logon);
        // A modal busy dialog that swallows every touch and ignores the back key, so the user
        // cannot interact while it shows. Its visibility doubles as the in-progress flag that
        // other methods check.
        mProgressDlg = new Dialog(mContext, R.style.Dialog) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }

            @Override
            public void onBackPressed() {

            }
        };
        mProgressDlg.setContentView(R.layout.layout_progressbar);

        // Saves the choice at once; unchecking stores an empty string, which later fails the
        // LIFESENSE_AUTOMATIC_LOGIN comparison.
        automatic_logon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AccessSharedPreferences.saveProperty(getApplicationContext(), "automatic_login", UITemporaryData.LIFESENSE_AUTOMATIC_LOGIN);
                    automaticLogin = 1;
                } else {
                    AccessSharedPreferences.saveProperty(getApplicationContext(), "automatic_login", "");
                    automaticLogin = 0;
                }
            }
        });
        lsLoginButton.setOnClickListener(click);
        frogetPassword.setOnClickListener(click);

        String automatic_login = AccessSharedPreferences.readProperty(getApplicationContext(), "automatic_login", "");

        // setChecked here can fire the listener above, which only writes back the value just read.
        if (UITemporaryData.LIFESENSE_AUTOMATIC_LOGIN.equals(automatic_login)) {
            automaticLogin = 1;
            automatic_logon.setChecked(true);
        } else {
            automaticLogin = 0;
            automatic_logon.setChecked(false);
        }

        // These come from the last successful login, where the plain password, not its hash, was
        // stored.
        String username = AccessSharedPreferences.readProperty(getApplicationContext(), "username", "");
        String password = AccessSharedPreferences.readProperty(getApplicationContext(), "password", "");
        userNameET.setText(username);
        passwordET.setText(password);

        // The attempt is deferred to a worker thread that posts back to handler, so the login
        // itself runs on the main thread.
        if (automaticLogin != 0) {
            MyThread mt = new MyThread();
            mt.type = TYPE_AUTOMATIC_LOGON;
            mt.start();
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_button:
                    String userName = userNameET.getText().toString();
                    String password = passwordET.getText().toString();
                    JudgeTheLoginInformation(userName, password);
                    break;
                case R.id.login_forget_the_password:
                    Intent forgetIntent = new Intent(mContext, FindPasswordTelephoneActivity.class);
                    startActivity(forgetIntent);
                    break;
            }
        }
    };

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case TYPE_AUTOMATIC_LOGON:
                    // Reads automaticLogin at delivery time; if the box was unchecked after the
                    // thread started, nothing happens.
                    switch (automaticLogin) {
                        case 1:
                            lsLoginButton.setText(R.string.login);
                            String userName = userNameET.getText().toString();
                            String password = passwordET.getText().toString();
                            // Skips the attempt when either field is empty. This covers the flag
                            // being set from the checkbox before any credentials were saved.
                            if (userName != null && !"".equals(userName) && password != null && !"".equals(password))
                                JudgeTheLoginInformation(userName, password);
                            break;
                        default:
                            break;
                    }
                    break;
                case TYPE_LOGIN_OVER_TIME:
                    // Acts only while the login is still pending; if the callback has already
                    // dismissed the dialog, the timeout is dropped.
                    if (mProgressDlg.isShowing()) {
                        mProgressDlg.dismiss();
                        setButton(2);
                        showSimpleDialogTips(R.string.login_timeout_tips);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this screen's own callback is replaced; a screen opened after it keeps its own.
        if (localData.myNewTips == tipCallBack) {
            localData.initTipCallBack(new TipCallBack());
        }
        // Dismissed before the window goes away so the dialog's window is not leaked.
        if (mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
        // Wrapped because unregisterReceiver throws for a receiver that is not registered.
        try {
            unregisterReceiver(mDataReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // 重写返回键
        if (!mProgressDlg.isShowing()) {
            // Ignored while the progress dialog shows; otherwise it asks for confirmation, and
            // only the confirm button finishes the activity.
            showSimpleDialogTips(R.string.logout, R.string.logout_prompt, R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    custom.dismiss();
                    finish();
                }
            }, R.string.cancel, null);
        }
    }

    /**
     * Validates, then submits. An empty user name, or a password outside 6 to 16 characters, shows
     * a tip and sends nothing: a 5-character password is rejected and a 16-character one passes.
     */
    private void JudgeTheLoginInformation(final String userName, final String password) {
        if (userName == null || userName.length() == 0) {
            showSimpleDialogTips(R.string.login_username_blank_email_tips);
        } else if (password.length() < 6 || password.length() > 16) {
            showSimpleDialogTips(R.string.login_password_long_tips);
        } else {
            // The client id is generated once, saved, and reused on every later login from this
            // install.
            String clientId = AccessSharedPreferences.readProperty(getApplicationContext(), "clientId", "");
            if ("".equals(clientId)) {
                clientId = Tools.generateId();
                AccessSharedPreferences.saveProperty(getApplicationContext(), "clientId", clientId);
            }
            System.out.println("clientId login: " + clientId);
            // Puts the button in its busy look and shows the progress dialog before the
            // asynchronous call.
            setButton(1);
            // The password leaves this method only as its MD5 hash; the callback may arrive after
            // the screen state has changed.
            localData.login(userName, Md5.MD5(password), clientId, 0, new LoginCallBack() {
                @Override
                public void backResult(int result, int state, int DBstate) {
                    // Every outcome first clears the busy dialog.
                    if (mProgressDlg.isShowing()) {
                        mProgressDlg.dismiss();
                    }
                    if (result == 1) {
                        // Credentials are stored only on success, so a failed attempt never
                        // overwrites what the form preloads next time.
                        AccessSharedPreferences.saveProperty(getApplicationContext(), "username", userName);
                        AccessSharedPreferences.saveProperty(getApplicationContext(), "password", password);
                        // DBstate 0 goes straight to MainActivity. Any other value reopens the
                        // progress dialog with the data-load label and leaves the button disabled,
                        // so the screen stays blocked until something else moves on, such as the
                        // tip callback's order 2.
                        if (DBstate == 0) {
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        } else if (result == 1) {
                            mProgressDlg.show();
                            lsLoginButton.setText(R.string.login_data_load);
                        }
                    } else if (result == 2) {
                        // Result 2 maps to the input-error tip and re-enables the button; any
                        // other non-success result is reported as a network error.
                        setButton(2);
                        showSimpleDialogTips(R.string.login_input_exp_tips);
                    } else {
                        setButton(2);
                        showSimpleDialogTips(R.string.login_net_exp_tips);
                    }
                }
            });
        }
    }


    /**
     * Status 1 gives the busy look and shows the progress dialog. Status 2 restores the normal
     * button but leaves dismissing the dialog to the caller. Any other value changes nothing.
     */
    private void setButton(int status) {
        switch (status) {
            case 1:
                lsLoginButton.setBackgroundResource(R.drawable.main_background);
                lsLoginButton.setTextColor(Color.BLACK);
                lsLoginButton.setText(getString(R.string.login_progress));
                lsLoginButton.setEnabled(false);
                mProgressDlg.show();
                break;
            case 2:
                lsLoginButton.setBackgroundResource(R.drawable.button_main);
                lsLoginButton.setTextColor(Color.WHITE);
                lsLoginButton.setText(R.string.login);
                lsLoginButton.setEnabled(true);
                break;
        }
    }

    /**
     * Clears the stored token, its expiry and the auto-login flag; onCreate calls it before initUI
     * reads that flag.
     */
    private void dumpMsg() {
        AccessSharedPreferences.saveProperty(getApplicationContext(), "aliToken", "");
        AccessSharedPreferences.saveProperty(getApplicationContext(), "expire", 0l);
        AccessSharedPreferences.saveProperty(getApplicationContext(), "automatic_login", "");
    }

    /**
     * Clears the Properties cache once per version rise. The stored versionCode defaults to 0, so
     * the first run with any positive version clears it, and saving the current code prevents a
     * repeat until the version rises again.
     */
    private void checkPropertise() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int currentVersion = packInfo.versionCode;
            int lastVersion = AccessSharedPreferences.readProperty(getApplicationContext(), "versionCode", 0);
            if (currentVersion > lastVersion) {
                Properties properties = new Properties(getApplicationContext());
                properties.cleanCaChe();
                AccessSharedPreferences.saveProperty(getApplicationContext(), "versionCode", currentVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any earlier dialog held in custom before a new one, titled with the login string,
     * replaces it; its confirm button only closes it.
     */
    @Override
    protected void showSimpleDialogTips(int msg) {
        if (custom != null) {
            custom.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg).setTitle(R.string.login);
        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                });
        custom = builder.create();
        custom.show();
    }

    /**
     * A one-shot worker whose type field picks the job; only TYPE_AUTOMATIC_LOGON does anything.
     */
    private class MyThread extends Thread {
        int type = 0;

        public void run() {
            try {
                switch (type) {
                    case TYPE_AUTOMATIC_LOGON:
                        // After the 500 ms wait, the auto-login is posted only if no login is
                        // already in progress, judged by whether the progress dialog is showing.
                        Thread.sleep(500);
                        if (!mProgressDlg.isShowing()) {
                            Message message = new Message();
                            message.arg1 = TYPE_AUTOMATIC_LOGON;
                            handler.sendMessage(message);
                        }
                        break;
                }

            } catch (InterruptedException e) {
            }
        }
    }

}
