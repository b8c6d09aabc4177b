package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class Account {
	@Id
	public String id;
}
