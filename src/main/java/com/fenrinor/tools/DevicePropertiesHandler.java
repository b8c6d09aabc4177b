package com.fenrinor.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the device elements of the settings file: each model number (the name a device
 * broadcasts) with its display name per language.
 */
public class DevicePropertiesHandler extends DefaultHandler {
	private List<String> modelNumberList = new ArrayList<String>();
	private Map<String, String> names = new HashMap<String, String>();
	private String modelNumber;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("device".equals(localName)) {
			modelNumber = attributes.getValue("modelNumber");
			modelNumberList.add(modelNumber);
		} else if ("name".equals(localName) && modelNumber != null) {
			names.put(modelNumber + "/" + attributes.getValue("lang"), attributes.getValue("value"));
		}
	}

	/** The display name of a model in a language, or null when none is listed. */
	public String getDeviceName(String modelNumber, String language) {
		return names.get(modelNumber + "/" + language);
	}

	public List<String> getModelNumberList() {
		return modelNumberList;
	}
}
