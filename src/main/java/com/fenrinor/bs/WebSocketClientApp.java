/*
 * Wraps the WebSocket client used by AccountLoginManager and records the connection state in
 * socketState (0 closed, 1 open, 2 error) for the patrol loop to read. On open it sends the upload
 * broadcast and a login message built from the service's requestMsg. Each pushed JSON message with
 * a non-empty action is passed to sendBroadcaseMsg. Close and error reset the service's
 * connectTime so a reconnect can be started.
 */
package com.fenrinor.bs;

import com.fenrinor.tools.LSLog;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClientApp extends WebSocketClient {


    //WebSocket返回状态
    private int socketState = 0;//0 断开   1 正常  2 出错

    private AccountLoginManager mClientServer;

    public WebSocketClientApp(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    public WebSocketClientApp(URI serverUri, Draft draft, AccountLoginManager clientServer) {
        // Only this constructor sets mClientServer, which the callbacks use to reach the service.
        super(serverUri, draft);
        mClientServer = clientServer;
    }

    //设置Socket状态
    public void setSocketState(int state) {
        socketState = state;
    }

    public int getSocketState() {
        return socketState;
    }

    @Override
    public void onMessage(String message) {
        //服务器发送的消息
        if (message == null || message.equals("nop-success")) {
            // Null and nop-success are only logged. For example, {"action":"newdata"} forwards
            // newdata, which the service turns into a data-change broadcast; text that is not
            // JSON, or has no action, is dropped.
            LSLog.e(2, "socket的onMessage方法,消息：" + message);
        } else {
            JSONObject json = StringToJson(message);
            String action = json == null ? null : json.optString("action");
            //判断是否为更新消息
            if (!(action == null || "".equals(action))) {
                LSLog.d(2, "服务器推送回来的消息,action指令值:" + action);

                mClientServer.sendBroadcaseMsg(action);
            }
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        socketState = 1;
        LSLog.e(2, "websocket状态:正常标志-" + socketState);
        //连接成功后，上传数据
        mClientServer.sendUploadBroadcastMsg();
        //WebSocket开启后发送登录消息
        mClientServer.requestMsg.setAction("login");
        // The login message reuses requestMsg, whose session id was set in connectToWebSocket
        // before this client was built.
        send(mClientServer.msg.toJsonObject(mClientServer.requestMsg).toString());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        socketState = 0;
        LSLog.e(2, "websocket状态:断开标志-arg0=" + code + ",arg1:" + reason);
        mClientServer.connectTime = 0;

    }

    @Override
    public void onError(Exception exception) {
        socketState = 2;
        LSLog.e(2, "websocket状态:出错标志-" + socketState);
        mClientServer.connectTime = 0;

    }

    private JSONObject StringToJson(String json) {
        JSONObject aStr = null;
        try {
            aStr = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LSLog.i(2, "服务器推送回来的消息转成json:" + aStr);
        return aStr;
    }

}
