package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class PedometerForOneDay {
	@Id
	public String id;
}
