/*
 * Builds a dialog from a three-button layout, where each button forwards its click to one of three
 * listeners supplied through Builder.setPositiveButton. create inflates the layout, wires the
 * buttons to the listeners and returns the dialog without showing it.
 */
package com.fenrinor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hapiconnect.R;

public class HeadDialog extends Dialog {

	public HeadDialog(Context context) {
		super(context);
	}

	public HeadDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		/**
		 * These are DialogInterface.OnClickListener instances, inherited through Dialog; all three
		 * must be set before any button is clicked.
		 */
		private OnClickListener ButtonClickListener1, ButtonClickListener2,
				ButtonClickListener3;

		public Builder(Context context) {
			this.context = context;

		}

		public Builder setPositiveButton(OnClickListener listener1,
				OnClickListener listener2, OnClickListener listener3) {
			this.ButtonClickListener1 = listener1;
			this.ButtonClickListener2 = listener2;
			this.ButtonClickListener3 = listener3;
			return this;
		}

		public HeadDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final HeadDialog dialog = new HeadDialog(context, R.style.Dialog);
			final View layout = inflater.inflate(
					R.layout.dialog_head_sculpture_singlebtn, null);

			((Button)layout.findViewById(R.id.two_dialog_1)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every button reports BUTTON_POSITIVE, so listeners are told apart by which
					// one is called, not by the which argument. None of these handlers dismisses
					// the dialog.
					ButtonClickListener1.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});

			((Button)layout.findViewById(R.id.two_dialog_2)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonClickListener2.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});

			((Button)layout.findViewById(R.id.two_dialog_3)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonClickListener3.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
				}
			});

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout); 
			
			return dialog;
		}
	}
}
