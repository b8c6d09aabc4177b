package com.fenrinor.tools;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** Reads the body standards of the asset health_standards.xml. */
public class AnalysisBodyData {
	private static AnalysisBodyData instance;
	private Context context;

	private AnalysisBodyData(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AnalysisBodyData getInstance(Context context) {
		if (instance == null) {
			instance = new AnalysisBodyData(context);
		}
		return instance;
	}

	/**
	 * The standards for sex ("man" or "woman") under the named standard; a null filter takes
	 * every value. Null when the file can't be read.
	 */
	public List<HealthStandard> getHealthStandards(String sex, String standard) {
		XMLContentHandler handler = new XMLContentHandler();
		handler.setAttributesValue(sex, standard);
		try {
			InputStream in = context.getAssets().open("health_standards.xml");
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.newSAXParser().parse(in, handler);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LSLog.e(3, "read health_standards.xml failed: " + e);
			return null;
		}
		return handler.getAttributesValue();
	}
}
