/*
 * Describes a device and converts it to and from org.json objects for the server, with equals and
 * hashCode comparing every field. toJsonObject writes twelve fields and leaves out deleted. The
 * two readers differ on missing data: JsonObjecttoDeviceWeb reads nine fields and leaves absent or
 * JSON-null keys at null or 0, while JsonObjecttoDevice reads twelve and turns absent keys into
 * empty strings or 0.
 */
package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class Device {

	/** 通信方式 */
	public static final int D_INTERNET = 1;
	public static final int D_WIFI = 2;
	public static final int D_GPRS = 3;
	public static final int D_BLE_A2 = 4;
	public static final int D_BLE_A3 = 5;
	public static final int D_BLE_A4 = 6;
	public static final int D_WECHAR = 7;

	public static final String WEIGHING_SCALE = "01";// 体重秤
	public static final String FAT_SCALE = "02";// 脂肪秤
	public static final String HEIGHT_APPEARANCE = "03";// 身高
	public static final String PEDOMETER = "04";// 计步器
	public static final String WAISTSIZE_APPEARANCE = "05";// 腰围仪
	public static final String BLOOD_GLUCOSE_METER = "06";// 血糖仪
	public static final String THERMOMETER = "07";// 体温枪
	public static final String SPHYGMOMANOMETER = "08";// 血压计
	
	
	@Override
	public String toString() {
		return "Device [id=" + id + ", deviceId=" + ", sn=" + sn + ", qrCode=" + qrCode
				+ ", deviceType=" + deviceType + ", deviceName=" + deviceName
				+ ", modelNum=" + modelNum + ", picture=" + picture
				+ ", communicationType=" + communicationType
				+ ", maxUserQuantity=" + maxUserQuantity + ", hardwareVersion="
				+ hardwareVersion + ", softwareVersion=" + softwareVersion
				+ ", deleted=" + deleted + ", remark=" + remark + ", upload="
				+ "]";
	}

	@Id
	public String id;
	/** 设备SN号 */
	public String sn;
	/** 设备二维码 */
	public String qrCode;
	/** 设备类型 */
	public String deviceType;
	/** 设备名 */
	public String deviceName;
	/** 设备型号 */
	public String modelNum;
	/** 设备图片 */
	public String picture;
	/** 通信方式（见D_*常量） */
	public int communicationType;
	/** 最多注册用户 */
	public int maxUserQuantity;
	/** 硬件版本 */
	public String hardwareVersion;
	/** 软件版本 */
	public String softwareVersion;
	/** 是否删除 */
	public int deleted;// 1：已经删除；0未删除
	/** 备注 */
	public String remark;

	/** 向服务器上传JSON数据时使用的方法 */
	public JSONObject toJsonObject() {
		JSONObject deviceJSON = null;
		try {
			deviceJSON = new JSONObject();
			// In org.json, put with a null value removes the key, so null fields are left out of
			// the output rather than written as JSON null.
			deviceJSON.put("id", id);
			deviceJSON.put("sn", sn);
			deviceJSON.put("qrCode", qrCode);
			deviceJSON.put("deviceType", deviceType);
			deviceJSON.put("deviceName", deviceName);
			deviceJSON.put("maxUserQuantity", maxUserQuantity);
			deviceJSON.put("modelNum", modelNum);
			deviceJSON.put("picture", picture);
			deviceJSON.put("communicationType", communicationType);
			deviceJSON.put("hardwareVersion", hardwareVersion);
			deviceJSON.put("softwareVersion", softwareVersion);
			deviceJSON.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the caller gets null rather than a partly filled object.
			deviceJSON = null;
		}
		return deviceJSON;
	}

	/**
	 * Web版设备<取值严格>
	 */
	public static Device JsonObjecttoDeviceWeb(JSONObject deviceJSON) {
		// Returns null for a null argument. isNull is true both for a missing key and for a JSON
		// null, so either leaves the field at null or 0; hardwareVersion, softwareVersion, remark
		// and deleted are never read here.
		Device device = null;
		if (deviceJSON != null) {
			device = new Device();
			if (!deviceJSON.isNull("id")) {
				device.id = deviceJSON.optString("id");
			}

			if (!deviceJSON.isNull("sn")) {
				device.sn = deviceJSON.optString("sn");
			}

			if (!deviceJSON.isNull("qrCode")) {
				device.qrCode = deviceJSON.optString("qrCode");
			}

			if (!deviceJSON.isNull("deviceType")) {
				device.deviceType = deviceJSON.optString("deviceType");
			}
			if (!deviceJSON.isNull("deviceName")) {
				device.deviceName = deviceJSON.optString("deviceName");
			}
			if (!deviceJSON.isNull("modelNum")) {
				device.modelNum = deviceJSON.optString("modelNum");
			}
			if (!deviceJSON.isNull("picture")) {
				device.picture = deviceJSON.optString("picture");
			}
			if (!deviceJSON.isNull("communicationType")) {
				device.communicationType = deviceJSON.optInt("communicationType");
			}
			if (!deviceJSON.isNull("maxUserQuantity")) {
				device.maxUserQuantity = deviceJSON.optInt("maxUserQuantity");
			}

		}
		return device;

	}
	
	/**
	 * 从JSON格式数组对象中获取单个设备信息的方法
	 * 
	 * @param deviceJSON
	 *            设备JSON格式对象
	 * @return 包含设备信息的实体
	 */
	public static Device JsonObjecttoDevice(JSONObject deviceJSON) {
		// There is no null check, so a null argument throws NullPointerException. optString gives
		// "" and optInt gives 0 for a missing key, so fields here end up empty instead of null;
		// deleted is not read.
		Device device = new Device();
		device.id = deviceJSON.optString("id");
		device.sn = deviceJSON.optString("sn");
		device.qrCode = deviceJSON.optString("qrCode");
		device.deviceType = deviceJSON.optString("deviceType");
		device.deviceName = deviceJSON.optString("deviceName");
		device.modelNum = deviceJSON.optString("modelNum");
		device.picture = deviceJSON.optString("picture");
		device.communicationType = deviceJSON.optInt("communicationType");
		device.maxUserQuantity = deviceJSON.optInt("maxUserQuantity");
		device.hardwareVersion = deviceJSON.optString("hardwareVersion");
		device.softwareVersion = deviceJSON.optString("softwareVersion");
		device.remark = deviceJSON.optString("remark");
		return device;
	}

	@Override
	public int hashCode() {
		// Mixes the same thirteen fields that equals compares, so devices that are equal always
		// hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + communicationType;
		result = prime * result + deleted;
		result = prime * result
				+ ((deviceName == null) ? 0 : deviceName.hashCode());
		result = prime * result
				+ ((deviceType == null) ? 0 : deviceType.hashCode());
		result = prime * result
				+ ((hardwareVersion == null) ? 0 : hardwareVersion.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + maxUserQuantity;
		result = prime * result
				+ ((modelNum == null) ? 0 : modelNum.hashCode());
		result = prime * result + ((picture == null) ? 0 : picture.hashCode());
		result = prime * result + ((qrCode == null) ? 0 : qrCode.hashCode());
		result = prime * result + ((remark == null) ? 0 : remark.hashCode());
		result = prime * result + ((sn == null) ? 0 : sn.hashCode());
		result = prime * result
				+ ((softwareVersion == null) ? 0 : softwareVersion.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes instead of using instanceof means an instance of a subclass never
		// equals a plain Device.
		if (getClass() != obj.getClass())
			return false;
		Device other = (Device) obj;
		if (communicationType != other.communicationType)
			return false;
		if (deleted != other.deleted)
			return false;
		// Null and empty strings differ here: a device from JsonObjecttoDevice with no deviceName
		// key holds "" and is not equal to one from JsonObjecttoDeviceWeb, which keeps null.
		if (deviceName == null) {
			if (other.deviceName != null)
				return false;
		} else if (!deviceName.equals(other.deviceName))
			return false;
		if (deviceType == null) {
			if (other.deviceType != null)
				return false;
		} else if (!deviceType.equals(other.deviceType))
			return false;
		if (hardwareVersion == null) {
			if (other.hardwareVersion != null)
				return false;
		} else if (!hardwareVersion.equals(other.hardwareVersion))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (maxUserQuantity != other.maxUserQuantity)
			return false;
		if (modelNum == null) {
			if (other.modelNum != null)
				return false;
		} else if (!modelNum.equals(other.modelNum))
			return false;
		if (picture == null) {
			if (other.picture != null)
				return false;
		} else if (!picture.equals(other.picture))
			return false;
		if (qrCode == null) {
			if (other.qrCode != null)
				return false;
		} else if (!qrCode.equals(other.qrCode))
			return false;
		if (remark == null) {
			if (other.remark != null)
				return false;
		} else if (!remark.equals(other.remark))
			return false;
		if (sn == null) {
			if (other.sn != null)
				return false;
		} else if (!sn.equals(other.sn))
			return false;
		if (softwareVersion == null) {
			if (other.softwareVersion != null)
				return false;
		} else if (!softwareVersion.equals(other.softwareVersion))
			return false;
		return true;
	}
	
	

}
