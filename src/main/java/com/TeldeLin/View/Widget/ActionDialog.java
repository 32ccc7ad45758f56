/*
 * Builds and shows a bottom action sheet. show() lays out one button per title and then a cancel
 * button in a white vertical panel, pins the window to the bottom of the screen and shows it. The
 * dialog's canceled flag starts true and only an item button clears it, so the one dismiss
 * listener can tell the callback whether the sheet closed through a choice or some other way.
 */
package com.TeldeLin.View.Widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Action sheet at the bottom of the screen: one button per item, then a cancel button. The
 * callback hears the chosen item and, in every case, the dismissal.
 */
public class ActionDialog extends Dialog {
	/**
	 * Stays true unless an item button is clicked; the dismiss listener passes it to onDismiss.
	 */
	private boolean canceled = true;

	ActionDialog(Context context) {
		super(context);
	}

	/**
	 * Returns a new builder on the given context; nothing is shown until show() is called on it.
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;
		private String cancelTitle;
		/**
		 * Empty by default, so a sheet with no titles set shows only the cancel button.
		 */
		private String[] titles = new String[0];
		private boolean cancelableOnTouchOutside;
		private DialogCallback listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String[] titles) {
			this.titles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(DialogCallback listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog and panel from the builder's current values.
		 */
		public ActionDialog show() {
			final ActionDialog dialog = new ActionDialog(context);
			LinearLayout panel = new LinearLayout(context);
			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setBackgroundColor(Color.WHITE);
			for (int i = 0; i < titles.length; i++) {
				// Position reported to onItemClick, 0 for the first title.
				final int which = i;
				Button button = new Button(context);
				button.setText(titles[i]);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cleared before dismiss, so the dismiss listener reports canceled as
						// false for a chosen item.
						dialog.canceled = false;
						dialog.dismiss();
						if (listener != null)
							listener.onItemClick(dialog, which);
					}
				});
				panel.addView(button);
			}
			Button cancel = new Button(context);
			cancel.setText(cancelTitle);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Leaves canceled true, so the listener hears onDismiss with canceled true and
					// no item.
					dialog.dismiss();
				}
			});
			panel.addView(cancel);
			dialog.setContentView(panel);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
			// The only place onDismiss is reported, so the back key, an outside touch and both
			// kinds of button all end up here.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (listener != null)
						listener.onDismiss(dialog, dialog.canceled);
				}
			});
			dialog.show();
			return dialog;
		}
	}
}
