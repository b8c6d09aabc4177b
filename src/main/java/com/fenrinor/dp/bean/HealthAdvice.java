package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class HealthAdvice {
	@Id
	public String id;
}
