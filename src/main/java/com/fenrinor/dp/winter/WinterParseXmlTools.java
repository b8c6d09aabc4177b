/*
 * Reads the winter.xml configuration with a DOM parser: the database name, the class mappings with
 * their key and excluded fields, the excluded fields of one class, and the list of mapped class
 * names. Each method parses the whole document from the stream it is given, so every call needs
 * its own unread stream, since an exhausted stream fails to parse. Parser setup, XML and read
 * errors surface as WinterException, except in xmlToClassName, which lets the checked exceptions
 * through.
 */
package com.fenrinor.dp.winter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** 
 * @描述 Parses the xml
 
 * @功能 1、支持获数据库的配置 2、支持获类和表的配置 3、 获得表与字段的映射（model表属性等）
 */
public class WinterParseXmlTools {

	/**
	 * 获取数据库名称
	 * 
	 * @param in
	 * @return
	 */
	public static String xmlToDBName(InputStream in) throws WinterException {
		if (in == null) {
			WinterException exception = new WinterException("winter.xml is not exist/winter.xml 文件不存在");
			throw exception;
		}
		String dbname = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			WinterException exception = new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");
			throw exception;
		}

		Document document = null;
		try {
			document = builder.parse(in);
		} catch (SAXException e) {
			WinterException exception = new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");
			throw exception;
		} catch (IOException e) {

			WinterException exception = new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
			throw exception;
		}
		// Each dbname element must have text content. If several appear, the last one's text is
		// returned; with none the result is null.
		NodeList items = document.getDocumentElement().getElementsByTagName("dbname");
		for (int i = 0; i < items.getLength(); i++) {
			Element ele = (Element) items.item(i);
			dbname = ele.getFirstChild().getNodeValue();
		}
		return dbname;
	}

	/**
	 * 获取关系映射类对象
	 * 
	 * @param in
	 * @return
	 */
	public static List<Mapping> xmlToMapping(InputStream in) throws WinterException{
		if (in == null) {
			WinterException exception = new WinterException("winter.xml is  not exist/winter.xml不存在");
			exception.printStackTrace();
			throw exception;
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			WinterException exception = new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
			throw exception;
		}

		Document document = null;
		try {
			document = builder.parse(in);
		} catch (SAXException e) {
			WinterException exception = new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
			throw exception;
		} catch (IOException e) {
			WinterException exception = new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
			throw exception;
		}

		Element ele = document.getDocumentElement();
		NodeList items = ele.getElementsByTagName("mapping");
		List<Mapping> mappings = new ArrayList<Mapping>();
		// One Mapping is produced per mapping element, in document order, even when the element
		// lacks a class attribute.
		for (int i = 0; i < items.getLength(); i++) {
			Mapping mapping = new Mapping();
			mapping.getClassName();
			ele = (Element) items.item(i);
			mapping.setClassName(ele.getAttribute("class"));
			// Only direct children are read. The node-type check skips the whitespace text between
			// elements, and element names other than id and without are ignored.
			NodeList nodes = ele.getChildNodes();
			for (int ii = 0; ii < nodes.getLength(); ii++) {

				if (nodes.item(ii).getNodeType() == Node.ELEMENT_NODE) {
					if ("id".equals(nodes.item(ii).getNodeName())) {
						// With several id children the last one wins; id and without elements must
						// each contain text.
						mapping.setId(nodes.item(ii).getFirstChild().getNodeValue());
					} else if ("without".equals(nodes.item(ii).getNodeName())) {
						mapping.getWithout().add(nodes.item(ii).getFirstChild().getNodeValue());
					}

				}
			}

			mappings.add(mapping);
		}

		return mappings;
	}

	/**
	 * 获取不需要存入的属性值
	 * 
	 * @param in
	 * @return
	 */
	public static List<String> xmlToWithout(InputStream in, String targetClassName) throws WinterException{
		if (in == null) {
			WinterException exception = new WinterException("winter.xml is  not exist/winter.xml不存在");
			exception.printStackTrace();
			throw exception;
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			WinterException exception = new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");
			throw exception;
		}

		Document document = null;
		try {
			document = builder.parse(in);
		} catch (SAXException e) {
			WinterException exception = new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");
			throw exception;
		} catch (IOException e) {
			WinterException exception = new WinterException("Parse winter.xml unsuccessfully/winter.xml 解析失败");
			throw exception;
		}

		Element ele = document.getDocumentElement();
		NodeList items = ele.getElementsByTagName("mapping");

		List<String> withouts = new ArrayList<String>();
		for (int i = 0; i < items.getLength(); i++) {

			ele = (Element) items.item(i);
			String className = ele.getAttribute("class");
			// The comparison is exact, so targetClassName must be the full name as written in the
			// class attribute. A null target matches nothing and gives an empty result.
			if (className.equals(targetClassName)) {
				NodeList nodes = ele.getChildNodes();
				for (int ii = 0; ii < nodes.getLength(); ii++) {

					// Matching on node name alone skips text and comment nodes, whose names are
					// never "without".
					if ("without".equals(nodes.item(ii).getNodeName())) {
						// Every matching mapping element contributes, so duplicates across
						// mappings are kept.
						withouts.add(nodes.item(ii).getFirstChild().getNodeValue());
					}
				}
			}

		}
		return withouts;
	}

	 

	/**
	 * Returns the class attributes of all mapping elements in document order. A mapping without
	 * the attribute contributes an empty string.
	 */
	public static List<String> xmlToClassName(InputStream in) throws ParserConfigurationException, SAXException,
			IOException {
		List<String> list = new ArrayList<String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = null;
		document = builder.parse(in);

		Element ele = document.getDocumentElement();
		NodeList items = ele.getElementsByTagName("mapping");

		for (int i = 0; i < items.getLength(); i++) {

			ele = (Element) items.item(i);
			String className = ele.getAttribute("class");

			list.add(className);
		}
		return list;
	}
}
