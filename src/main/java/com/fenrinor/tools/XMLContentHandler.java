/*
 * Collects HealthStandard records from a SAX parse, keeping only those that match an optional sex
 * and standard filter. setAttributesValue sets the filters and creates a fresh result list, so it
 * must be called before each parse. startElement builds one record per "standard" element and
 * appends it if it passes the filter, and getAttributesValue returns the list afterwards. The
 * other callbacks only pass on to DefaultHandler.
 */
package com.fenrinor.tools;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class XMLContentHandler extends DefaultHandler {
	private String sex;
	private String standard;
	/**
	 * Null until setAttributesValue runs; a parse without that call throws NullPointerException
	 * when the first record is added.
	 */
	private List<HealthStandard> healthStandardList;

	//构造方法
	public XMLContentHandler() {
	}
	//设置筛选条件(性别、标准),为null时不筛选
	public void setAttributesValue(String sex, String standard) {
		this.sex = sex;
		this.standard = standard;
		healthStandardList = new ArrayList<HealthStandard>();
	}
	//获取解析结果
	public List<HealthStandard> getAttributesValue() {
		return healthStandardList;
	}

	//开始解析
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	//结束解析
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	//解析节点信息
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		//判断节点是否为standard
		if ("standard".equals(localName)) {
			// The element is matched on localName, which SAX leaves empty when namespace
			// processing is off; with an empty localName no element matches.
			HealthStandard healthStandard = new HealthStandard();
			
			healthStandard.standard = attributes.getValue("standard");
			healthStandard.sex = attributes.getValue("sex");
			// Each numeric attribute must be present and parse as a double. A missing one makes
			// Double.valueOf throw NullPointerException and a malformed one throws
			// NumberFormatException; either exception propagates out of the parse.
			healthStandard.bmi = Double.valueOf(attributes.getValue("bmi"));
			healthStandard.fat = Double.valueOf(attributes.getValue("fat"));
			healthStandard.muscle = Double.valueOf(attributes.getValue("muscle"));
			healthStandard.water = Double.valueOf(attributes.getValue("water"));
			healthStandard.minWeightScale = Double.valueOf(attributes
					.getValue("minWeightScale"));
			healthStandard.maxWeightScale = Double.valueOf(attributes
					.getValue("maxWeightScale"));
			healthStandard.minFatScale = Double.valueOf(attributes
					.getValue("minFatScale"));
			healthStandard.maxFatScale = Double.valueOf(attributes
					.getValue("maxFatScale"));
			healthStandard.minMuscleScale = Double.valueOf(attributes
					.getValue("minMuscleScale"));
			healthStandard.maxMuscleScale = Double.valueOf(attributes
					.getValue("maxMuscleScale"));
			healthStandard.minWaterScale = Double.valueOf(attributes
					.getValue("minWaterScale"));
			healthStandard.maxWaterScale = Double.valueOf(attributes
					.getValue("maxWaterScale"));
			healthStandard.minBMIScale = Double.valueOf(attributes
					.getValue("minBMIScale"));
			healthStandard.maxBMIScale = Double.valueOf(attributes
					.getValue("maxBMIScale"));
			healthStandard.minFatPercentage = Double.valueOf(attributes
					.getValue("minFatPercentage"));
			healthStandard.maxFatPercentage = Double.valueOf(attributes
					.getValue("maxFatPercentage"));
			healthStandard.minWHR = Double.valueOf(attributes
					.getValue("minWHR"));
			healthStandard.maxWHR = Double.valueOf(attributes
					.getValue("maxWHR"));
			healthStandard.minMetabolismScale = Double.valueOf(attributes
					.getValue("minMetabolismScale"));
			healthStandard.maxMetabolismScale = Double.valueOf(attributes
					.getValue("maxMetabolismScale"));
			
			
			// A null filter field matches every value. With sex set and standard null, every
			// record of that sex is kept whatever its standard; with both fields null, all records
			// are kept.
			if (sex != null && standard != null) {
			    if(sex.equals(healthStandard.sex) && standard.equals(healthStandard.standard))
			    	healthStandardList.add(healthStandard);
			}else if(sex != null && standard == null){
				if(sex.equals(healthStandard.sex))
					healthStandardList.add(healthStandard);
			}else if(sex == null && standard != null){
				if(standard.equals(healthStandard.standard))
					healthStandardList.add(healthStandard);
			}else{
				healthStandardList.add(healthStandard);
			}
		}
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
	}
	

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}
}
