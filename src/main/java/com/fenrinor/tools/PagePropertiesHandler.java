package com.fenrinor.tools;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the page elements of the settings file: each page name maps to its place in the main
 * screen's pager (0 first), or to -1 when the page is off.
 */
public class PagePropertiesHandler extends DefaultHandler {
	private Map<String, Integer> pageList = new HashMap<String, Integer>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("page".equals(localName)) {
			pageList.put(attributes.getValue("name"), Integer.valueOf(attributes.getValue("order")));
		}
	}

	public Map<String, Integer> getPageList() {
		return pageList;
	}
}
