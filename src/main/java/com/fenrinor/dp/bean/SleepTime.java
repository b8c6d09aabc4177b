package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class SleepTime {
	@Id
	public String id;
}
