/*
 * Base Activity for the app's screens, providing a shared title bar, dialog helpers and back
 * handling. onCreate removes the window title, which is why subclasses call super.onCreate before
 * setContentView. initBase must run after the layout is set, because it looks up the title views
 * by id. Every dialog helper first dismisses the dialog held in custom and then replaces it, so
 * each activity tracks at most one dialog. onDestroy dismisses that dialog.
 */
package com.fenrinor.ui.acitvity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrinor.ui.view.CustomDialog;
import com.hapiconnect.R;

public class BaseActivity extends Activity {

    protected TextView mTitleText;
    protected Button mTitleRight;
    protected Button mTitleLeft;
    // 当前activity上下文
    protected static Context mContext;
    public static String FINISH_ACTIVITY = "com.lifesense.health.FINISH_ACTIVITY";
    // 自定义dialog
    public CustomDialog custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before content is added, so this must come before
        // any subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题

        mContext = this;
    }

    /**
     * The current layout must contain main_title_text, main_title_right and main_title_left;
     * otherwise findViewById returns null and the calls that follow fail. The right button starts
     * hidden.
     */
    protected void initBase() {
        // 标题居中
        mTitleText = (TextView) findViewById(R.id.main_title_text);
        // 右边的按钮
        mTitleRight = (Button) findViewById(R.id.main_title_right);
        mTitleRight.setVisibility(View.GONE);
        // 左边按钮被设置为返回功能
        mTitleLeft = (Button) findViewById(R.id.main_title_left);
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so a subclass override of back handling also applies
                // to the title's left button.
                onBackPressed();
            }
        });
    }

    /**
     * A null listener is replaced by a default that only dismisses the dialog. The default reads
     * the custom field when clicked, so it closes whichever dialog custom holds at that moment.
     */
    protected void showSimpleDialogTips(String alertTitleText,
                                        String alertMessageContext, String buttonText1,
                                        DialogInterface.OnClickListener listener, String buttonText2,
                                        DialogInterface.OnClickListener listener2) {

        if (custom != null) {
            custom.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(BaseActivity.this);
        builder.setMessage(alertMessageContext).setTitle(alertTitleText);
        builder.setPositiveButton(buttonText1,
                listener == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : listener);
        builder.setNegativeButton(buttonText2,
                listener2 == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : listener2);

        custom = builder.create();
        custom.show();
    }

    protected void showSimpleDialogTips(int alertTitle,
                                        int alertMessageContext, int buttonText,
                                        DialogInterface.OnClickListener listener, int buttonText2,
                                        DialogInterface.OnClickListener listener2) {

        if (custom != null) {
            custom.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(alertMessageContext).setTitle(alertTitle);
        builder.setPositiveButton(buttonText,
                listener == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : listener);
        builder.setNegativeButton(buttonText2,
                listener2 == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                } : listener2);

        custom = builder.create();
        custom.show();
    }

    /**
     * Single-button variant with no title; its button always uses the confirm label and only
     * dismisses.
     */
    protected void showSimpleDialogTips(int alertMessage) {

        if (custom != null) {
            custom.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                });

        custom = builder.create();
        custom.show();
    }

    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the FINISH_ACTIVITY action is handled, and it goes through onBackPressed, so
            // overrides apply.
            if(intent != null && intent.getAction().equals(FINISH_ACTIVITY)){
                onBackPressed();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog's window from outliving the destroyed activity.
        if (custom != null)
            custom.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity directly instead of running the platform's default back
        // behaviour.
        this.finish();
    }

}
