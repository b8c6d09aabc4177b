package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class DBSleepInfoDetail {
	@Id
	public String id;
}
