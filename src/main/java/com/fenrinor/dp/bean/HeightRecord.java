package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class HeightRecord {
	@Id
	public String id;
}
