/*
 * Lets the user pick weight, height and blood pressure units from radio pairs, and saves only the
 * changed ones when the screen is left. onCreate fills any missing or empty unit on the account
 * with kg, m or mmHg. onResume checks the button that matches each unit, and onBackPressed
 * compares the checked button with the account's unit before calling the setter.
 */
package com.fenrinor.ui.acitvity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.fenrinor.dp.BasisLocalData;
import com.fenrinor.dp.bean.Account;
import com.hapiconnect.R;

public class UnitActivity extends BaseActivity {
	private BasisLocalData basisLocalData;
	private Account account;

	private RadioButton kgUnit;
	private RadioButton lbUnit;
	private RadioButton mUnit;
	private RadioButton ftUnit;
	private RadioButton mmHgUnit;
	private RadioButton kPaUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		basisLocalData = BasisLocalData.getInstance();
		account = basisLocalData.getAccount();
		if (account == null) {
			finish();
			return;
		}

		// These defaults let onResume and onBackPressed call equals on each unit without a null
		// check.
		if (account.weightUnit == null || account.weightUnit.equals("")) {
			account.weightUnit = "kg";
		}
		if (account.heightUnit == null || account.heightUnit.equals("")) {
			account.heightUnit = "m";
		}

		if (account.bpUnit == null || account.bpUnit.equals("")) {
			account.bpUnit = "mmHg";
		}

		initUI();
	}

	private void initUI() {
		initBase();
		mTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleText.setText(R.string.setting_util_setting);

		kgUnit = (RadioButton) findViewById(R.id.kg_rb);
		lbUnit = (RadioButton) findViewById(R.id.lb_rb);

		mUnit = (RadioButton) findViewById(R.id.m_rb);
		ftUnit = (RadioButton) findViewById(R.id.ft_rb);

		mmHgUnit = (RadioButton) findViewById(R.id.mmhg_rb);
		kPaUnit = (RadioButton) findViewById(R.id.kpa_rb);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any weight unit other than "lb" shows kg as checked. Height and pressure follow the same
		// pattern with "ft" and "kPa".
		if (account.weightUnit.equals("lb")) {
			lbUnit.setChecked(true);
		} else {
			kgUnit.setChecked(true);
		}
		if (account.heightUnit.equals("ft")) {
			ftUnit.setChecked(true);
		} else {
			mUnit.setChecked(true);
		}
		if (account.bpUnit.equals("kPa")) {
			kPaUnit.setChecked(true);
		} else {
			mmHgUnit.setChecked(true);
		}
	}

	@Override
	public void onBackPressed() {
		// A unit is written only when it differs from the account's current value, so leaving
		// without changes writes nothing.
		if (lbUnit.isChecked() && !account.weightUnit.equals("lb")) {
			basisLocalData.setWeightUnit("lb");
		} else if (kgUnit.isChecked() && !account.weightUnit.equals("kg")) {
			basisLocalData.setWeightUnit("kg");
		}

		if (ftUnit.isChecked() && !account.heightUnit.equals("ft")) {
			basisLocalData.setHeightUnit("ft");
		} else if (mUnit.isChecked() && !account.heightUnit.equals("m")) {
			basisLocalData.setHeightUnit("m");
		}

		if (kPaUnit.isChecked() && !account.bpUnit.equals("kPa")) {
			basisLocalData.setBpUnit("kPa");
		} else if (mmHgUnit.isChecked() && !account.bpUnit.equals("mmHg")) {
			basisLocalData.setBpUnit("mmHg");
		}

		finish();
	}
}
