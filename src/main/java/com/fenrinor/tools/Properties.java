package com.fenrinor.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The app's settings, read from the asset properties.xml. The first read keeps a copy in the
 * app's files, which survives an app update; cleanCaChe drops the copy (on a new app or database
 * version), so the next read takes the settings of the installed version.
 */
public class Properties {
	private static final String FILE_NAME = "properties.xml";
	private Context context;
	private String appname;
	private String carrier;

	public Properties(Context context) {
		this.context = context;
	}

	/** Parses the settings file into handler with a namespace-aware SAX parser. */
	public void readProperties(DefaultHandler handler) {
		InputStream in = null;
		try {
			in = open();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, handler);
		} catch (Exception e) {
			LSLog.e(3, "read " + FILE_NAME + " failed: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String getAppname() {
		readHeader();
		return appname;
	}

	public String getCarrier() {
		readHeader();
		return carrier;
	}

	public void cleanCaChe() {
		new File(context.getFilesDir(), FILE_NAME).delete();
	}

	private void readHeader() {
		if (appname == null && carrier == null) {
			readProperties(new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if ("properties".equals(localName)) {
						appname = attributes.getValue("appname");
						carrier = attributes.getValue("carrier");
					}
				}
			});
		}
	}

	private InputStream open() throws IOException {
		File cache = new File(context.getFilesDir(), FILE_NAME);
		if (!cache.exists()) {
			File tmp = new File(context.getFilesDir(), FILE_NAME + ".tmp");
			InputStream in = context.getAssets().open(FILE_NAME);
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			tmp.renameTo(cache);
		}
		return new FileInputStream(cache);
	}
}
