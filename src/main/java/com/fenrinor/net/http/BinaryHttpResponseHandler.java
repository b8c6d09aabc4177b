package com.fenrinor.net.http;

/**
 * android-async-http 1.4.3's binary reply handler (image/png and image/jpeg) under the name the app
 * uses.
 */
public class BinaryHttpResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler {
}
