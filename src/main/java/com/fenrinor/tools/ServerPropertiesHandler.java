package com.fenrinor.tools;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the server element of the settings file; a missing attribute stays null. */
public class ServerPropertiesHandler extends DefaultHandler {
	public String baseURL;
	public String appserver;
	public String WsserverURL;
	public String WssserverURL;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("server".equals(localName)) {
			baseURL = attributes.getValue("baseURL");
			appserver = attributes.getValue("appserver");
			WsserverURL = attributes.getValue("WsserverURL");
			WssserverURL = attributes.getValue("WssserverURL");
		}
	}
}
