package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class Member {
	@Id
	public String id;
}
