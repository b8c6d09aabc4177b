package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class DeviceBinding {
	@Id
	public String id;
}
