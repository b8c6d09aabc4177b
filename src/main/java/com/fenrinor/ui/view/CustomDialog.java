/*
 * Builds a dialog in two steps: the Builder's setters store an optional title, message, custom
 * view and up to two button texts with listeners, and create() reads those fields once to assemble
 * a white, rounded, vertical LinearLayout. create() adds each part only when it is non-null, in
 * the order title, message, content view, then a row of buttons. The negative button sits to the
 * left of the positive one, and the row is left out when neither button has text. A click passes
 * only the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE to the stored listener. Setters called
 * after create() don't change a dialog that was already built.
 */
package com.fenrinor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hapiconnect.R;

/**
 * 自定义对话框：标题、信息或自定义内容，以及最多两个按钮。按钮不会自动关闭对话框。
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so a dialog can only come from Builder.create(), which supplies the R.style.Dialog
	 * theme.
	 */
	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// A resource id of 0 is not looked up; it stores null, and create() then leaves the
			// title view out.
			this.title = title == 0 ? null : context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			// Follows the same rule as setTitle(int): 0 becomes null, so create() omits the
			// message view.
			this.message = message == 0 ? null : context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 文字id为0时不显示该按钮
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			return setPositiveButton(positiveButtonText == 0 ? null : context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			// A zero id stores null text. The listener is still stored, but addButton makes no
			// button for it, so it never fires.
			return setNegativeButton(negativeButtonText == 0 ? null : context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			float density = context.getResources().getDisplayMetrics().density;
			// Sizes are given in dp and scaled by density. On a density-2.0 screen the padding is
			// 32 px, the corner radius is 16 px and the dialog is 560 px wide.
			int padding = (int) (16 * density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			GradientDrawable background = new GradientDrawable();
			background.setColor(0xffffffff);
			background.setCornerRadius(8 * density);
			layout.setBackgroundDrawable(background);
			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextColor(0xff111111);
				titleView.setTextSize(18);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setGravity(Gravity.CENTER);
				titleView.setPadding(0, 0, 0, padding);
				layout.addView(titleView);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextColor(0xff333333);
				messageView.setTextSize(16);
				messageView.setPadding(0, 0, 0, padding);
				layout.addView(messageView);
			}
			if (contentView != null) {
				// A View can have only one parent. Detaching the view first lets the same content
				// view be passed to a builder that runs create() again; otherwise addView would
				// throw IllegalStateException.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				layout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			LinearLayout buttons = new LinearLayout(context);
			// The negative button is added first, so it lands on the left when both buttons exist.
			addButton(buttons, dialog, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(buttons, dialog, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			if (buttons.getChildCount() > 0) {
				layout.addView(buttons);
			}
			// The content is fixed at 280 dp wide and wraps its height.
			dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private void addButton(LinearLayout buttons, final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Null text means the button was never set or was given id 0, so the row gets no
			// button for it.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener leaves the button clickable but with no effect. Nothing here
					// dismisses the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the buttons present: one
			// button takes the full width, two take half each.
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
