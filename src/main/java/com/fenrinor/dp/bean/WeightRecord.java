package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class WeightRecord {
	@Id
	public String id;
}
