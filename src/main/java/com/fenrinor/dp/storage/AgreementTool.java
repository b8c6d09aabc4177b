/*
 * Reads agreement.xml from the app's assets and returns the text of its version element. A null
 * context, a missing file and a parser setup, parse or read failure each become a
 * RuntimeException. The stream is closed on every path after it opens.
 */
package com.fenrinor.dp.storage;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Methods related to parsing the content of a agreement.xml file
 * <p>
 */

public class AgreementTool
{

	
	public static String xmlGetVersion(Context context)throws RuntimeException
	{
		if(context == null)
		{
			RuntimeException theException = new RuntimeException("contextw为空");
			throw theException;
		}
		
		// If opening fails the stream stays null and the check below throws.
		InputStream xmlStream = null;
		try 
		{
			xmlStream = context.getAssets().open("agreement.xml");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		if(xmlStream != null)
		{
		}
		else
		{
			RuntimeException theException = new RuntimeException("agreement.xml is not exist/agreement.xml 文件不存在");
			throw theException;
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// If the parser does not support these features, the exception is ignored and parsing
			// goes on with its default settings.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// parser does not support these features
		}
		DocumentBuilder builder = null;
		try 
		{
			builder = factory.newDocumentBuilder();
		} 
		catch (ParserConfigurationException e) 
		{
			// The finally block further down does not cover this step, so the stream is closed
			// here before throwing.
			closeQuietly(xmlStream);
			RuntimeException theException = new RuntimeException("Parse agreement.xml unsuccessfully/agreement.xml 解析失败");
			throw theException;
		}
		
		Document doc = null;
		try 
		{
			doc = builder.parse(xmlStream);
		} 
		catch (SAXException e) 
		{
			RuntimeException theException = new RuntimeException("Parse agreement.xml unsuccessfully/agreement.xml 解析失败");
			throw theException;
		} 
		catch (IOException e) 
		{
			RuntimeException theException = new RuntimeException("Read agreement.xml unsuccessfully/agreement.xml 读取失败");
			throw theException;
		}
		finally
		{
			// Runs after a successful parse and after both failures.
			closeQuietly(xmlStream);
		}
		
		String version = null;
		
		NodeList nodes = doc.getDocumentElement().getElementsByTagName("version");
		// Each match overwrites the last, so the final version element wins. Example: elements
		// holding "1" then "2" return "2". With no match the method returns null.
		for (int i=0; i<nodes.getLength(); i++)
		{  		 		
			Element product = (Element) nodes.item(i);	
			
			// Takes the value of the element's first child node.
			version = product.getFirstChild().getNodeValue();
		}
		
		return version;
	}

	/**
	 * Failures on close are only logged, so they never replace the exception or result of the
	 * caller.
	 */
	private static void closeQuietly(InputStream in)
	{
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
