package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class SleepInfoA4 {
	@Id
	public String id;
}
