package com.fenrinor.dp.bean;

import com.fenrinor.dp.winter.Id;

public class AccountBinding {
	@Id
	public String id;
}
