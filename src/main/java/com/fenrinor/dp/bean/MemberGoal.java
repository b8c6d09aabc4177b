package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class MemberGoal {
	@Id
	public String id;
}
