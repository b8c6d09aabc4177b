package com.fenrinor.net.http;

/**
 * android-async-http 1.4.3's JSON reply handler under the name the app uses.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
