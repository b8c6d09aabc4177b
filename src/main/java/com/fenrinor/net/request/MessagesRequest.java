package com.fenrinor.net.request;

import java.util.Date;

/**
 * One WebSocket message: SendMsgRequest turns it into JSON. appserver comes from the settings file.
 */
public class MessagesRequest {
	public static String appserver;
	private String sessionId;
	private String action;
	private Object data;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAppserver() {
		return appserver;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/** The time the message is sent. */
	public Date getDatetime() {
		return new Date();
	}

	public Object getData() {
		return data;
	}
}
