package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class PedometerRecord {
	@Id
	public String id;
}
