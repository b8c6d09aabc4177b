/*
 * Reads entity metadata from annotations by reflection: a field marked @Id names the key, and
 * fields marked @Withow are excluded. commentToMapping takes only the class names from the XML
 * mapping elements and fills each Mapping from those annotations. replenishMapping adds the same
 * annotation data to a Mapping built elsewhere. Only fields declared on the class itself are
 * examined, not inherited ones.
 */
package com.fenrinor.dp.winter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** 
 * @描述 
 * 1、根据comment（注解） 提取相关信息
 * 2、所采用的技术是 通过反射的机制解析注解
 */
public class WinterParseCommentTools {
	
	public static String commentToIdName(Class<?> clas) throws WinterException{ 
		if(clas == null){
			WinterException exception = new WinterException("class为空值");
			throw exception;
		}
		String IdName = null;
		// If several fields carry @Id, the last one getDeclaredFields returns wins; with none the
		// result is null.
		Field[] fields = clas.getDeclaredFields();
 
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				IdName = f.getName();
			}
		}
		return IdName;
	}
	
	public static List<String> commentToWithow(String className) throws WinterException{ 
		if(className == null){
			WinterException exception = new WinterException("class is not /传入参数为空");
			throw exception;
		}

		List<String> withowNames = new ArrayList<String>();

		Class<?> c;
		try {
			c = Class.forName(className);

			Field[] fields = c.getDeclaredFields();

			for (Field f : fields) {

				if (f.isAnnotationPresent(Withow.class)) {
					String withow = new String(f.getName());
					withowNames.add(withow);
				}
			}
		} catch (ClassNotFoundException e) {
			// An unknown class name is reported only on the stack trace and yields an empty list.
			e.printStackTrace();
		}
		return withowNames;
	}

	public static List<Mapping> commentToMapping(InputStream in) {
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
			throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
		}

		Document document = null;
		try {
			document = builder.parse(in);
		} catch (SAXException e) {
			throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
		} catch (IOException e) {
			throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
		}

		Element ele = document.getDocumentElement();
		// getElementsByTagName finds mapping elements at any depth, in document order.
		NodeList items = ele.getElementsByTagName("mapping");
		List<Mapping> mappings = new ArrayList<Mapping>();
		for (int i = 0; i < items.getLength(); i++) {
			Mapping mapping = new Mapping();
			mapping.getClassName();
			ele=(Element) items.item(i);
			mapping.setClassName(ele.getAttribute("class"));
			List<String> withowNames = new ArrayList<String>();
			Class<?> c;
			try {
				// A class that cannot be loaded, including one named by a missing class attribute,
				// still yields a Mapping with only its class name and an empty exclusion list.
				c = Class.forName(mapping.getClassName());
				mapping.setSimpleClassName(c.getSimpleName());
				Field[] fields = c.getDeclaredFields();
				for (Field f : fields) {
					if (f.isAnnotationPresent(Id.class)) {
						// As in commentToIdName, the last @Id field seen wins.
						mapping.setId(f.getName());
					}
					if (f.isAnnotationPresent(Withow.class)) {
						String withow = new String(f.getName());
						withowNames.add(withow);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			mapping.setWithout(withowNames);
			ele.getChildNodes();
		 
			mappings.add(mapping);
		}

		return mappings;
	}

	/**
	 * 跟新设置mapping 的数据值
	 * @param mapping
	 * @return
	 */
	public static Mapping replenishMapping(Mapping mapping) {

		String className = mapping.getClassName();
		Class<?> c;
		try {
			c = Class.forName(className);

			Field[] fields = c.getDeclaredFields();
			// Annotated names are appended to the names the mapping already lists, with no
			// de-duplication, so a name given both in XML and by annotation appears twice.
			List<String> withowNames = mapping.getWithout();
			for (Field f : fields) {
				if (f.isAnnotationPresent(Id.class)) {
					mapping.setId(f.getName());
				}
				if (f.isAnnotationPresent(Withow.class)) {
					String withow = new String(f.getName());
					withowNames.add(withow);
				}
			}
			mapping.setWithout(withowNames);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			// Unlike the other methods here, an unknown class name is fatal.
			throw new WinterException("getClassName" + className + "配置错误，请查看配置文件");

		}
		return mapping;
	}
 
}
