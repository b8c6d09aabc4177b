package com.fenrinor.ui.acitvity;

import android.app.Activity;

/**
 * 扫码绑定界面（未实现扫码）
 */
public class MipcaActivityCapture extends Activity {
}
