package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class BPRecord {
	@Id
	public String id;
}
