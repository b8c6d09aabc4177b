package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class Bmirecord {
	@Id
	public String id;
}
