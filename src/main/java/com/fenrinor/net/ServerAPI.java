package com.fenrinor.net;

import android.content.Context;
import android.net.Uri;

import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.net.http.BinaryHttpResponseHandler;
import com.fenrinor.net.http.JsonHttpResponseHandler;
import com.fenrinor.net.request.UploadRequest;
import com.fenrinor.tools.Md5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server calls. Every request is a POST of a JSON object to UrlBuilder.URL_BASE + path with the
 * sessionId and accessToken headers from NetManager; the server answers HTTP 200 with a JSON object
 * whose responseCode carries the result (pictures come back as image bytes). The handler calls
 * are asynchronous; upload, download and delete are synchronous, for the sync thread.
 */
public class ServerAPI {
	public static String APPNAME;
	public static String CARRIER;
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static Header[] headers() {
		List<Header> list = new ArrayList<Header>();
		if (NetManager.sessionId != null) {
			list.add(new BasicHeader("sessionId", NetManager.sessionId));
		}
		if (NetManager.accessToken != null) {
			list.add(new BasicHeader("accessToken", NetManager.accessToken));
		}
		return list.toArray(new Header[list.size()]);
	}

	private static void post(Context context, String path, JSONObject body, AsyncHttpResponseHandler handler) {
		client.post(context, UrlBuilder.build(path), headers(),
				new ByteArrayEntity(body.toString().getBytes(StandardCharsets.UTF_8)), "application/json", handler);
	}

	private static JSONObject json(Object... keyValues) {
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				obj.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return obj;
	}

	/** loginType 0 is a username login; the reply holds sessionId and accessToken. */
	public static void login(Context context, String username, String password, int loginType, String clientId, JsonHttpResponseHandler handler) {
		post(context, "account/login", json("username", username, "password", password, "loginType", loginType,
				"clientId", clientId, "app", APPNAME, "carrier", CARRIER), handler);
	}

	/** Sends the account, its bindings and members as UploadRequest builds them. */
	public static void signup(Context context, Account account, List<AccountBinding> accountBindings, List<Member> members, JsonHttpResponseHandler handler, boolean async) {
		post(context, "account/signup", new UploadRequest().toJsonObject(account, accountBindings, members,
				null, null, null, null, null, null, null, null), handler);
	}

	public static void logout(Context context, CodeMessageHttpResponseHandler handler) {
		post(context, "account/logout", new JSONObject(), handler);
	}

	/** Both passwords are MD5 already; a wrong old one gets 400. */
	public static void changePassword(Context context, String oldPassword, String newPassword, JsonHttpResponseHandler handler, boolean async) {
		post(context, "account/changePassword", json("oldPassword", oldPassword, "newPassword", newPassword),
				new AuthJsonHttpResponseHandler(context, handler, async));
	}

	/** type 1 e-mail, 2 mobile: 200 when free. */
	public static void existUsername(Context context, String username, int type, CodeMessageHttpResponseHandler handler, boolean async) {
		post(context, "account/existUsername", json("username", username, "type", type), handler);
	}

	/** Sends a verification code to the mobile. */
	public static void sendMessage(Context context, String mobile, CodeMessageHttpResponseHandler handler, boolean async) {
		post(context, "account/sendMessage", json("mobile", mobile), handler);
	}

	/** Sends a code for resetting the password (type 1 e-mail, 2 mobile); 424 for an unknown user. */
	public static void forgetPassword(Context context, String username, int type, CodeMessageHttpResponseHandler handler, boolean async) {
		post(context, "account/forgetPassword", json("username", username, "type", type), handler);
	}

	/** The new password goes out as MD5, as every other password does. */
	public static void resetPasswordByMobile(Context context, String mobile, String code, String password, CodeMessageHttpResponseHandler handler) {
		post(context, "account/resetPasswordByMobile", json("mobile", mobile, "code", code, "password", Md5.MD5(password)), handler);
	}

	/** Reply {"appVersion":{"version":..,"url":..}}. */
	public static void getLatesAndroidVersion(Context context, String type, JsonHttpResponseHandler handler) {
		post(context, "version/android", json("type", type), handler);
	}

	public static void downloadPicture(Context context, String url, BinaryHttpResponseHandler handler) {
		client.get(context, url, headers(), null, handler);
	}

	public static void getDevicePic(Context context, String name, BinaryHttpResponseHandler handler) {
		downloadPicture(context, UrlBuilder.build("picture/device?name=" + Uri.encode(name)), handler);
	}

	public static void getThirdPartyPic(Context context, String name, int type, final DownloadPicCallback callback) {
		downloadPicture(context, UrlBuilder.build("picture/thirdParty?type=" + type + "&name=" + Uri.encode(name)),
				new BinaryHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, byte[] binaryData) {
						callback.onSuccess(statusCode, binaryData);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						callback.onError(500, content);
					}
				});
	}

	/** Stores the sections of body (member, weightRecords, ...) under the session's account. */
	public static JSONObject upload(JSONObject body) throws IOException {
		return postSync("data/upload", body);
	}

	/** Everything changed after ts, by section, with the new "ts". */
	public static JSONObject download(long ts) throws IOException {
		return postSync("data/download", json("ts", ts));
	}

	/** Marks deleted every object of the section whose keys equal those of match. */
	public static JSONObject delete(String section, JSONObject match) throws IOException {
		return postSync("data/delete", json("section", section, "match", match));
	}

	/** Throws IOException when the server can't be reached or doesn't answer with JSON. */
	private static JSONObject postSync(String path, JSONObject body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlBuilder.build(path)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			for (Header header : headers()) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			conn.disconnect();
		}
	}
}
