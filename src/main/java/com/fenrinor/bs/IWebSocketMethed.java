package com.fenrinor.bs;

/**
 * Callbacks WebSocketClientApp uses to drive the owning service.
 */
public interface IWebSocketMethed {
    /***
     * 请求广播
     *
     * @param msg 广播消息
     */
    public void sendBroadcaseMsg(String msg);

    /***
     * 上传广播
     */
    public void sendUploadBroadcastMsg();

    /**
     * websocket连接成功后做心跳和数据监听
     *
     * @param sessionId 服务器返回登录连接时的sessionId
     */
    public void connectToWebSocket(String sessionId);

    /***
     * 登录连接
     *
     * @param name
     * @param pwd
     * @param loginType
     * @param clientId
     */
    public void loginConnection(String name, String pwd, int loginType, String clientId);

}
