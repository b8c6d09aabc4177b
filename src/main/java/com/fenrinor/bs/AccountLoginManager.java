/*
 * Runs the account session as an Android service. It logs in or signs up over HTTP, stores the
 * returned session id and access token in NetManager, opens a WebSocket to the message server, and
 * reports each outcome to the rest of the app as package-scoped broadcasts. loginStateSign holds
 * the shared session state (0 none, 1 online, 2 offline), and a background patrol thread reads it
 * every 10 seconds to retry an offline login, send heartbeats and reconnect a dropped socket.
 * WebSocketClientApp calls back into this service through IWebSocketMethed and the public
 * connectTime, msg and requestMsg fields. The service must be started, not only bound, before
 * logging in, because onStartCommand creates the request objects the socket code uses.
 */
package com.fenrinor.bs;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.fenrinor.dp.bean.Account;
import com.fenrinor.dp.bean.AccountBinding;
import com.fenrinor.dp.bean.Member;
import com.fenrinor.net.CodeMessageHttpResponseHandler;
import com.fenrinor.net.NetManager;
import com.fenrinor.net.ServerAPI;
import com.fenrinor.net.http.JsonHttpResponseHandler;
import com.fenrinor.net.request.MessagesRequest;
import com.fenrinor.net.request.SendMsgRequest;
import com.fenrinor.tools.BitmapUtils;
import com.fenrinor.tools.LSLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.java_websocket.drafts.Draft_17;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginManager extends Service implements IWebSocketMethed {
    //websocket连接
    private WebSocketClientApp webSocketClientApp = null;
    //登录状态
    private int loginStateSign = 0;
    /**
     * Default broadcast actions. onCreate replaces each one with the app's package name plus the
     * same suffix, so receivers must build their intent filters the same way.
     */
    private static String LOGIN_STATE = "com.fenrinor.server.loginStatus";
    private static String SIGNUP_STATE = "com.fenrinor.server.signupStatus";
    private static String LOGOUT_STATE = "com.fenrinor.server.logoutStatus";
    private static String DATA_CHANGE = "com.fenrinor.server.datachange";
    private static String NOT_CONNECT_WEBSOCKET = "com.fenrinor.server.notlogin";
    private static String DATE_UPLOAD = "com.fenrinor.server.dataupload";
    /**
     * Set to 1 just before a connect attempt and back to 0 by the socket's onClose and onError.
     * While it is 1, the patrol loop does not start another reconnect.
     */
    public int connectTime = 0;//连接的次数

    /**
     * Credentials from the last loginConnection call, kept so the patrol thread can repeat that
     * login when leaving offline state.
     */
    private String loginName;
    private String loginPwd;
    private int serverLoginType;
    private String loginClientId;
    /**
     * Session id from the last successful login or signup, reused for every WebSocket reconnect.
     */
    private String responseSessionId;
    //websocket 地址
    public static String WsserverURI = "ws://connect.vendor.example/websocket-message/connect";
    //wss 地址
    public static String WssserverURI = "wss://connect.vendor.example/websocket-message/connect";
    /**
     * The current patrol thread; logout and onDestroy interrupt it to end its loop.
     */
    private Thread socketPatrolWorket;
    /**
     * Both are created in onStartCommand. requestMsg carries the session id and action, and msg
     * turns it into the JSON text sent on the socket: login on open, nop as heartbeat.
     */
    public SendMsgRequest msg;
    public MessagesRequest requestMsg;
    /**
     * Set true when a patrol starts and by the running patrol loop, and cleared by logout and when
     * the loop ends. It is checked so a second patrol thread is not started.
     */
    private volatile boolean flag = false;

    //将logcat输出写入文件
    Thread logcatThread = new Thread(new Runnable() {
        @Override
        public void run() {
            LSLog.d(2, "-----打印log----OK");
            File file = new File(BitmapUtils.createPortraitUrl(getApplicationContext())
                    + "Acme_" + new SimpleDateFormat("yyyy-MM-dd_hh_mm").format(new Date()) + ".txt");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fis = new FileOutputStream(file);
                String[] running = {"logcat", "-s", "BLE_TAG UI_TAG NET_TAG DB_TAG AndroidRuntime dalvikvm System.out "};
                Process logcatProcess = Runtime.getRuntime().exec(running);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    fis.write((line + "\r\n").getBytes());
                }
                fis.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });


    /**
     * Lets bound clients call methods such as loginConnection or logout on the same instance that
     * owns the socket and the patrol thread.
     */
    public class MsgBinder extends Binder {
        //返回当前服务对象，以便于调用其实现的方法
        public AccountLoginManager getService() {
            return AccountLoginManager.this;
        }
    }

    /**
     * Marks the session offline (state 2) and starts a patrol thread. After twelve 10-second
     * cycles with a network, that thread retries loginConnection with the credentials from the
     * last loginConnection call.
     */
    public void setOffLineState() {
        loginStateSign = 2;
        startPatrolThread();
    }


    // 当客户端绑定到这个service的时候执行
    // 此时，它会回调我们返回MsgBinder实例
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new MsgBinder();
    }

    //当服务被开启后的回调
    @Override
    public void onCreate() {
        super.onCreate();
        // Rebuilds the static action names from the package name, so every broadcast sent later
        // carries this app's prefix.
        String pageName = getPackageName();
        LOGIN_STATE = pageName + ".server.loginStatus";
        SIGNUP_STATE = pageName + ".server.signupStatus";
        LOGOUT_STATE = pageName + ".server.logoutStatus";
        DATA_CHANGE = pageName + ".server.datachange";
        NOT_CONNECT_WEBSOCKET = pageName + ".server.notlogin";
        DATE_UPLOAD = pageName + ".server.dataupload";
        LSLog.i(2, "onCreate启动");
    }

    //当在activity中调用startService()方法后连接service后会执行
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The socket code reads these two objects, so they must exist before loginConnection or
        // createAccount runs; a service that is only bound leaves them null.
        requestMsg = new MessagesRequest();
        msg = new SendMsgRequest();
        return START_NOT_STICKY;//START_NOT_STICKY service因为某种原因被kill掉时，系统不会试图重新创建
    }

    //当服务被销毁前的回调
    @Override
    public void onDestroy() {
        LSLog.e(2, "调用server的onDestroy()方法");
        // Interrupting the patrol thread ends its loop at the next sleep or loop check; the socket
        // is closed afterwards.
        if (socketPatrolWorket != null) {
            socketPatrolWorket.interrupt();
        }
        closeSocketClose();
    }

    /*************************
     * 判断网络是否连接
     */
    private boolean isNetWorkConnected() {
        // Checks Wi-Fi first and returns at once if it is connected, then checks mobile data. Any
        // other network type, or neither being connected, gives false.
        boolean result = false;
        //使用cm获取目前网络工具类
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        //判断网路连接是否存在
        NetworkInfo netWinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//wifi
        if (netWinfo != null && NetworkInfo.State.CONNECTED == netWinfo.getState()) {
            result = true;
            return result;
        } else {
            result = false;
        }
        //wifi 没有连接
        netWinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netWinfo != null && NetworkInfo.State.CONNECTED == netWinfo.getState()) {
            result = true;
            return result;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void connectToWebSocket(String sessionId) {
        try {
            // Does nothing while a client exists. Callers that want a fresh connection set
            // webSocketClientApp to null first, as the login and patrol paths do.
            if (webSocketClientApp == null) {
                requestMsg.setSessionId(sessionId);
                // From Jelly Bean on, the wss address is used and SSLClient gives the client a TLS
                // socket factory; older versions use plain ws. Both append the sessionId and
                // appserver query from requestMsg.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    String serverURI = WssserverURI;
                    LSLog.d(2, "wss的连接URL" + serverURI + jointWebSocketURI(requestMsg));
                    webSocketClientApp = new WebSocketClientApp(new URI(serverURI + jointWebSocketURI(requestMsg)), new Draft_17(), AccountLoginManager.this);
                    SSLClient.trustAllHosts(webSocketClientApp);

                } else {

                    String serverURI = WsserverURI;
                    LSLog.d(2, "ws的连接URL" + serverURI + jointWebSocketURI(requestMsg));
                    webSocketClientApp = new WebSocketClientApp(new URI(serverURI + jointWebSocketURI(requestMsg)), new Draft_17(), AccountLoginManager.this);
                }

                //连接状态
                connectTime = 1;
                webSocketClientApp.connect();
            }
        } catch (Exception e) {
            LSLog.e(2, "websocket连接失败");
        }
    }


    /***
     * 连接webSocket以及进行心跳和开启及连接广播后
     * 调用
     *
     * @param msg 广播消息
     */
    @Override
    public void sendBroadcaseMsg(String msg) {
        // Maps action strings pushed over the socket to broadcasts: newdata becomes DATA_CHANGE,
        // notlogin becomes NOT_CONNECT_WEBSOCKET, and any other value sends nothing.
        Intent intent = new Intent();
        if ("newdata".equals(msg)) {
            intent.setAction(DATA_CHANGE);
            sendBroadcast(intent);
            LSLog.d(2, "发送数据更新广播action" + DATA_CHANGE);
        } else if ("notlogin".equals(msg)) {
            LSLog.d(2, "连接不上WebSocket服务器");
            intent.setAction(NOT_CONNECT_WEBSOCKET);
            sendBroadcast(intent);
        } else if ("".equals(msg)) {

        }
    }

    /**
     * Every logout path in this class sends status 1 under the logoutStatus extra.
     */
    private void sendLogoutBroadcastMsg(int stata) {
        //登出广播
        Intent intent = new Intent().setAction(LOGOUT_STATE);
        intent.putExtra("logoutStatus", stata);
        sendBroadcast(intent);
    }


    /*****
     * 数据上传时发送广播
     */
    @Override
    public void sendUploadBroadcastMsg() {
        // Sent from WebSocketClientApp.onOpen, so listeners hear of every successful connection,
        // reconnects included.
        Intent intent = new Intent().setAction(DATE_UPLOAD);
        sendBroadcast(intent);
    }

    //登录连接成功的请求后开启广播
    private void sendLoginStateMsg(int stata) {
        // loginStatus is 1 on success and 2 when the server answers 402 or 424. It is 0 for any
        // other code, a parse error, an HTTP failure or no network; for example, a 500 response
        // broadcasts 0.
        LSLog.i(2, "登录广播;stata=" + stata);
        Intent intent = new Intent(LOGIN_STATE);
        intent.putExtra("loginStatus", stata);
        sendBroadcast(intent);
    }

    /******
     * 注册广播
     *
     * @param stata
     */
    private void sendSigupStateMsg(int stata) {
        // signupStatus is 0 on success and 1 on any failure, the reverse of the login success
        // code.
        LSLog.i(2, "注冊廣播;stata=" + stata);
        Intent intent = new Intent(SIGNUP_STATE);
        intent.putExtra("signupStatus", stata);
        sendBroadcast(intent);
    }

    /**
     * 后台处理登录
     *
     * @param name
     * @param pwd
     * @param loginType
     * @param clientId
     */
    @Override
    public void loginConnection(String name, String pwd, int loginType, String clientId) {
        LSLog.d(2, "进入server-login方法");
        // The arguments are stored before the network check, so the patrol thread can replay this
        // login later even when this call fails for lack of network.
        loginName = name;
        loginPwd = pwd;
        serverLoginType = loginType;
        loginClientId = clientId;
        // Without Wi-Fi or mobile data, no request is made and status 0 is broadcast at once.
        if (isNetWorkConnected()) {


            ServerAPI.login(getApplicationContext(), loginName, loginPwd, serverLoginType, loginClientId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    try {
                        if (response.getInt("responseCode") == 200) {
                            // On 200 the state becomes online and the old client reference is
                            // dropped, so connectToWebSocket builds a new one with the new session
                            // id. The id and token are also published in NetManager's static
                            // fields.
                            sendLoginStateMsg(1);
                            loginStateSign = 1;

                            LSLog.e(2, "登录成功:" + response.toString());
                            webSocketClientApp = null;
                            responseSessionId = response.optString("sessionId");
                            NetManager.sessionId = responseSessionId;
                            NetManager.accessToken = response.optString("accessToken");
                            connectToWebSocket(responseSessionId);
                            //开启巡检模式
                            //防止重复巡检
                            if (!flag) {
                                startPatrolThread();
                            }


                        } else if (response.getInt("responseCode") == 402) {//账号或密码错误
                            LSLog.e(2, "登录失败账号或密码错误等:" + response.toString());
                            sendLoginStateMsg(2);//402
                        } else if (response.getInt("responseCode") == 424) {
                            LSLog.d(2, "登录失败:" + response.toString());
                            sendLoginStateMsg(2);
                        } else {
                            LSLog.d(2, "登录失败:" + response.toString());
                            sendLoginStateMsg(0);//网络错误
                        }

                    } catch (Exception e) {
                        // A missing responseCode makes getInt throw, and that is reported as
                        // status 0.
                        e.printStackTrace();
                        sendLoginStateMsg(0);
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    LSLog.e(2, "登录失败:content" + content.toString());
                    super.onFailure(error, content);
                    sendLoginStateMsg(0);

                }
            });
        } else {

            sendLoginStateMsg(0);
        }

    }

    public void createAccount(Account account, List<AccountBinding> accountBindings, List<Member> member) {
        LSLog.i(2, "---進入注冊---");
        // On 200 the session goes online the same way as after a successful login, but the result
        // is sent through the signup broadcast.
        ServerAPI.signup(getApplicationContext(), account, accountBindings, member, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (response.getInt("responseCode") == 200) {
                        //开启后台递查服务
                        startPatrolThread();
                        loginStateSign = 1;
                        sendSigupStateMsg(0);
                        responseSessionId = response.optString("sessionId");
                        NetManager.sessionId = responseSessionId;
                        NetManager.accessToken = response.optString("accessToken");
                        connectToWebSocket(responseSessionId);
                        LSLog.d(2, "------注冊成功------" + response.toString());
                        //防止重复开启后台巡检
                        if (!flag) {
                            startPatrolThread();
                        }
                    } else {
                        //注册失败
                        LSLog.d(2, "----注冊失敗----" + response.toString());
                        sendSigupStateMsg(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendSigupStateMsg(1);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                sendSigupStateMsg(1);
                LSLog.i(2, "---進入注冊  失敗---" + errorResponse);
            }
        }, true);
    }


    /******
     * 开启后台巡检方法
     */
    private void startPatrolThread() {
        socketPatrolWorket = null;
        // flag is set before start, so callers that check it see the patrol as running at once.
        flag = true;
        socketPatrolWorket = new Thread(new NetPatrolWorker());
        socketPatrolWorket.start();
    }


    //Check Worker
    private class NetPatrolWorker implements Runnable {

        @Override
        public void run() {
            LSLog.e(2, "进入NetPatrolWorker巡检");
            // log counts 10-second cycles since its last reset. It drives the 120-second offline
            // retry (log >= 12) and the 50-second heartbeat (log % 5 == 0).
            int log = 0;
            while (!Thread.currentThread().isInterrupted()) {
                //标识状态
                flag = true;
                try {
                    // sleep is static, so this pauses the patrol thread itself. An interrupt here,
                    // from logout or onDestroy, ends the loop.
                    socketPatrolWorket.sleep(10000);
                    //记录ts的次数10秒循环一次
                    log = log + 1;
                    LSLog.i(2, ",ts的次数" + log);

                } catch (InterruptedException e) {
                    LSLog.d(2, "------巡检线程退出----------");
                    e.printStackTrace();
                    break;
                }

                LSLog.d(2, "登录状态：" + loginStateSign);
                // State 0 (logged out or never logged in) skips every check, but the loop keeps
                // sleeping until it is interrupted.
                if (loginStateSign != 0) {
                    //如果为2即离线登录状态,并且当前有网络,则转为在线登录
                    if (loginStateSign == 2) {
                        //强行触发登录
                        if (isNetWorkConnected() && log >= 12) {
                            LSLog.i(2, "有网络,执行由离线跳到在线登录");
                            //重连，并且清空session在websocket里面
                            loginConnection(loginName, loginPwd, serverLoginType, loginClientId);
                            log = 0;

                        }
                    }

                    //=======websocket
                    //登录状态为1，判断连接状态
                    if (loginStateSign == 1 && isNetWorkConnected()) {
                        LSLog.d(2, "" + connectTime);
                        if (webSocketClientApp != null) {


                            // socketState 1 means open. States 0 (closed or never opened) and 2
                            // (error) fall through to the reconnect branch.
                            if (!(webSocketClientApp.getSocketState() == 0) && !(webSocketClientApp.getSocketState() == 2)) {
                                //每50秒发送一个心跳消息，检查是否非正常断开
                                if ((webSocketClientApp.getSocketState() == 1) && (log % 5 == 0)) {
                                    LSLog.i(2, "WebSocket每50秒发送心跳消息");
                                    requestMsg.setAction("nop");
                                    webSocketClientApp.send(msg.toJsonObject(requestMsg).toString());
                                }
                            } else if (!(connectTime == 1)) {
                                LSLog.v(2, "检查WebSocket是否正常连接--重连");

                                if (webSocketClientApp != null) {
                                    // Clearing the reference makes connectToWebSocket build a new
                                    // client, because it ignores calls while a client exists.
                                    webSocketClientApp = null;
                                    connectToWebSocket(responseSessionId);
                                } else {
                                    connectToWebSocket(responseSessionId);
                                }
                                log = 0;
                            }
                        }
                    }
                }
            }
            flag = false;
        }
    }

    // 关闭socket
    public void closeSocketClose() {
        try {
            // Closes the current client but keeps the reference; the next login replaces it. Any
            // exception is only printed.
            if (webSocketClientApp != null) {
                LSLog.v(2, "后台关闭--关闭websocket");
                webSocketClientApp.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*****************
     * 获取当前登录的用户名
     *
     * @return
     */
    public String getUserName() {
        // Returns an empty string, not null, when loginConnection has never been called; the name
        // is kept after logout.
        String name = "";
        if (loginName != null) {
            name = loginName;
        } else {
            LSLog.i(2, "当前无用户登录");
        }
        return name;
    }

    /*****************
     * 登出服务器
     *
     */
    public void logout() {
        // Clearing flag and interrupting the patrol thread let the next successful login start a
        // new patrol.
        flag = false;

        if (socketPatrolWorket != null) {
            LSLog.i(2, "--关闭线程--");
            socketPatrolWorket.interrupt();
        }
        //如果合代表用户已登录
        if (loginStateSign == 1) {
            closeSocketClose();
            ServerAPI.logout(getApplicationContext(), new CodeMessageHttpResponseHandler() {
                @Override
                public void onSuccess(int retCode, String retMessage) {
                    if (retCode == 200) {
                        sendLogoutBroadcastMsg(1);
                        LSLog.i(2, "退出登陆成功");
                    }
                }
            });
        } else if (loginStateSign == 2) {
            LSLog.i(2, "退出成功");
            //登出广播
            sendLogoutBroadcastMsg(1);
        } else {
            //登出广播
            LSLog.i(2, "退出成功");
            sendLogoutBroadcastMsg(1);
        }

        //将登录状态置为0
        loginStateSign = 0;
    }


    private JSONObject toJsonStr(String str) throws JSONException {
        StringBuffer buffer = new StringBuffer();
        JSONObject json = null;
        try {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                LSLog.i(2, "char" + c);
                if (!String.valueOf(c).equals("\\")) {
                    buffer.append(c);
                }
            }
            json = new JSONObject(buffer.toString());
        } catch (JSONException e) {
            throw e;
        }
        return json;
    }

    private String toCookieStr(List<Cookie> ck) {
        String cookie = "";
        for (Cookie c : ck) {
            cookie = c.getValue();
        }
        return cookie;
    }

    private String jointWebSocketURI(MessagesRequest msg) {

        // Builds ?sessionId=<id>&appserver=<value> without URL encoding, so both values must
        // already be valid in a query string; a null value appears as the text null.
        StringBuffer builder = new StringBuffer();
        builder.append("?");
        builder.append("sessionId");
        builder.append("=");
        builder.append(msg.getSessionId());
        builder.append("&");
        builder.append("appserver");
        builder.append("=");
        builder.append(msg.getAppserver());
        return builder.toString();
    }
}
