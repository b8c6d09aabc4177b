/*
 * Wraps another JsonHttpResponseHandler and steps in when a successful HTTP reply carries
 * responseCode 401 in its JSON body. It then logs in again with the account stored in
 * BasisLocalData, saves the new sessionId and accessToken in NetManager's static fields and calls
 * onRelogined, before handing the original reply to the wrapped callback. Other replies and string
 * failures go straight to the wrapped callback.
 */
package com.fenrinor.net;

import android.content.Context;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.fenrinor.net.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class AuthJsonHttpResponseHandler extends JsonHttpResponseHandler {
    private JsonHttpResponseHandler mCallBack;
    private Context mContext;
    private boolean mAsync = true;

    public void onRelogined() {
        //  if user is relogined, you can override and get the callback
    }

    public AuthJsonHttpResponseHandler(Context context, JsonHttpResponseHandler mCallBack) {
        super();
        this.mContext = context;
        this.mCallBack = mCallBack;
    }

    public AuthJsonHttpResponseHandler(Context context, JsonHttpResponseHandler mCallBack, boolean async) {
        super();
        this.mContext = context;
        this.mCallBack = mCallBack;
        this.mAsync = async;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // optInt returns 0 when responseCode is absent, so such replies pass straight through.
        if (response.optInt("responseCode") == 401) {
            Account account = BasisLocalData.getInstance().getAccount();
            final int originalStatusCode = statusCode;
            final JSONObject originalResponse = response;
            ServerAPI.login(mContext, account.username, account.password, 1, "", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (response.optInt("responseCode") == 200) {
                        // Only a login answered with responseCode 200 replaces the session; any
                        // other code leaves NetManager's values unchanged.
                        NetManager.sessionId = response.optString("sessionId");
                        NetManager.accessToken = response.optString("accessToken");
                        // onRelogined runs before the wrapped callback sees the original reply.
                        AuthJsonHttpResponseHandler.this.onRelogined();
                    } else if (response.optInt("responseCode") == 402) {
                    }
                    // The original request's reply is handed on, so its caller always hears back.
                    mCallBack.onSuccess(originalStatusCode, originalResponse);
                }

                // Login errors are forwarded to the wrapped callback in place of the original
                // reply.
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    mCallBack.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String content) {
                    mCallBack.onFailure(e, content);
                }
            });
        } else {
            mCallBack.onSuccess(statusCode, response);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        mCallBack.onFailure(error, content);
    }
}
