/*
 * Shows a dialog with a title, an optional image, an editable text field and up to three buttons,
 * all configured from a Builder. build() attaches the builder, and onCreateDialog calls bindViews
 * to inflate and fill the layout once. Each button click, and the Back key, goes to the Callback
 * with the action and extra, and then the dialog is cancelled. When the builder asks for it, the
 * keyboard is shown on show and hidden on cancel. The dialog also dismisses itself on pause.
 */
package app.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.res.LayoutIds;
import app.dialog.res.StyleIds;
import app.dialog.res.ViewIds;
import app.imagepicker.HtmlUtils;
import app.util.ViewUtils;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * build() replaces this with the caller's builder, so a dialog created directly keeps this
	 * empty one and has no texts.
	 */
	public Builder builder = new Builder();
	protected Callback listener;

	protected TextView titleView;
	protected ImageView imageView;

	protected EditText inputView;
	protected TextInputLayout inputLayout;

	protected AppCompatButton positiveButton;
	protected AppCompatButton negativeButton;
	protected AppCompatButton neutralButton;

	protected View rootView;

	/**
	 * True only when the manufacturer string equals "asus" in any case and the SDK level is 21 or
	 * lower; such devices get a separate layout.
	 */
	public static boolean isAsusPreLollipop() {
		String deviceString = Build.MANUFACTURER;
		if (HtmlUtils.isNotEmpty(deviceString)) {
			return deviceString.equalsIgnoreCase("asus") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
		}
		return false;
	}

	@Override
	public void cancel() {
		// The input view exists only after bindViews has run, hence the null check.
		if (builder.showKeyboard) {
			if (inputView != null) {
				ViewUtils.hideKeyboard(inputView);
			}
		}
		super.cancel();
	}

	protected String getAction() {
		if (builder == null) {
			return "NONE_ACTION";
		}
		// A null builder and an empty action both map to "NONE_ACTION", so callbacks never receive
		// a null or empty action.
		return (TextUtils.isEmpty(builder.action)) ? "NONE_ACTION" : builder.action;
	}

	protected MessageDialog bindViews() {
		// Binding runs only once, because a non-null rootView skips all of it. Without an activity
		// nothing is inflated, and every view field stays null.
		if (rootView == null && getActivity() != null) {
			rootView = getActivity().getLayoutInflater().inflate((isAsusPreLollipop()) ? LayoutIds.dialogMessageAsus : LayoutIds.dialogMessage, null);

			// bindings
			titleView = rootView.findViewById(ViewIds.titleText);
			imageView = rootView.findViewById(ViewIds.image);
			inputView = rootView.findViewById(ViewIds.input);
			inputLayout = rootView.findViewById(ViewIds.inputLayout);
			positiveButton = rootView.findViewById(ViewIds.positiveButton);
			negativeButton = rootView.findViewById(ViewIds.negativeButton);
			neutralButton = rootView.findViewById(ViewIds.neutralButton);

			// colors
			if (builder.titleColor != 0) {
				titleView.setTextColor(builder.titleColor);
			}

			if (builder.inputColor != 0) {
				inputView.setTextColor(builder.inputColor);
			}

			if (builder.buttonColor != 0) {
				positiveButton.setTextColor(builder.buttonColor);
				negativeButton.setTextColor(builder.buttonColor);
				neutralButton.setTextColor(builder.buttonColor);

				// Each button gets its own ripple, because one Drawable instance holds a single
				// callback and one set of bounds and cannot serve three views.
				Drawable drawablePositive = ViewUtils.createRipple(builder.buttonColor, false);
				Drawable drawableNegative = ViewUtils.createRipple(builder.buttonColor, false);
				Drawable drawableNeutral = ViewUtils.createRipple(builder.buttonColor, false);

				ViewUtils.setBackgroundCompat(positiveButton, drawablePositive);
				ViewUtils.setBackgroundCompat(negativeButton, drawableNegative);
				ViewUtils.setBackgroundCompat(neutralButton, drawableNeutral);
			}

			if (builder.backgroundColor != 0) {
				ViewUtils.tintBackground(rootView, builder.backgroundColor);
			}

			// populate
			try {
				// Each populate step has its own try, so a failure falls back to a fixed text and
				// the later steps still run. An empty text leaves the layout's own text in place.
				if (!TextUtils.isEmpty(builder.positiveText)) {
					positiveButton.setText(builder.positiveText);
				}
			} catch (Throwable e) {
				positiveButton.setText("OK");
			}
			try {
				if (!TextUtils.isEmpty(builder.negativeText)) {
					negativeButton.setText(builder.negativeText);
				}
			} catch (Throwable e) {
				negativeButton.setText("No");
			}
			try {
				if (!TextUtils.isEmpty(builder.neutralText)) {
					neutralButton.setText(builder.neutralText);
				}
			} catch (Throwable e) {
				neutralButton.setText("");
			}
			try {
				// The title becomes visible only for a non-empty text; otherwise it keeps the
				// visibility the layout gives it.
				if (!TextUtils.isEmpty(builder.title)) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(builder.title);
				}
			} catch (Throwable e) {
				titleView.setText("Title");
			}
			try {
				// A drawable from setImage takes precedence over imageUrl, and with neither the
				// image keeps its layout visibility.
				if (builder.imageDrawable != null) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageDrawable(builder.imageDrawable);
				} else if (!TextUtils.isEmpty(builder.imageUrl)){
					imageView.setVisibility(View.VISIBLE);
					Glide.with(imageView.getContext()).load(builder.imageUrl).into(imageView);
				}
			} catch (Throwable ignore) { }
			try {
				// The message fills the editable field, and this text, with any user edits, is
				// what onPositive receives.
				if (!TextUtils.isEmpty(builder.message)) {
					inputView.setText(builder.message);
					ViewUtils.focusEditText(inputView);
				}
			} catch (Throwable e) {
				inputView.setText(null);
			}
			inputLayout.setHint(builder.hint);

			// listeners
			positiveButton.setOnClickListener(this);
			negativeButton.setOnClickListener(this);
			neutralButton.setOnClickListener(this);

			// visibility
			setPositiveVisible(!TextUtils.isEmpty(builder.positiveText));
			// A button with no text is set to GONE, so a builder with only positiveText gives a
			// one-button dialog.
			setNegativeVisible(!TextUtils.isEmpty(builder.negativeText));
			setNeutralVisible(!TextUtils.isEmpty(builder.neutralText));
		}
		return this;
	}

	public MessageDialog setCallback(Callback callback) {
		listener = callback;
		return this;
	}

	public final MessageDialog setNegativeVisible(boolean condition) {
		negativeButton.setVisibility(condition ? View.VISIBLE : View.GONE);
		return this;
	}

	public final MessageDialog setNeutralVisible(boolean condition) {
		neutralButton.setVisibility(condition ? View.VISIBLE : View.GONE);
		return this;
	}

	public final MessageDialog setPositiveVisible(boolean condition) {
		positiveButton.setVisibility(condition ? View.VISIBLE : View.GONE);
		return this;
	}

	@Override
	public void onClick(View v) {
		// Every click ends in cancel after the callback. Only the positive button passes the
		// input text.
		int id = v.getId();
		if (id == ViewIds.positiveButton) {
			if (listener != null) {
				listener.onPositive(getAction(), builder.extra, inputView.getText().toString());
			}
		} else if (id == ViewIds.negativeButton) {
			if (listener != null) {
				listener.onNegative(getAction(), builder.extra);
			}
		} else if (id == ViewIds.neutralButton) {
			if (listener != null) {
				listener.onNeutral(getAction(), builder.extra);
			}
		}
		cancel();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StyleIds.dialogTheme);
		bindViews();
		builder.setView(rootView);
		// Back acts as the negative button: one callback when the key is released, then cancel.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						onClick(negativeButton);
					}
					// Both key-down and key-up of Back are consumed, so the system never cancels
					// the dialog on its own and the negative callback fires only once.
					return true;
				}
				return false;
			}
		});
		final Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (MessageDialog.this.builder.showKeyboard) {
					if (inputView != null) {
						// Posted so the keyboard request runs after the current show pass, when
						// the field can take focus.
						inputView.post(new Runnable() {
							@Override
							public void run() {
								ViewUtils.showKeyboard(inputView);
							}
						});
					}
				}
				if (listener != null) {
					listener.onShow();
				}
			}
		});
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window leaves the inflated layout's own background, tinted by
			// backgroundColor, as the only background drawn.
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen dismisses the dialog without any callback, so it has to be shown
		// again after resume.
		dismiss();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// Any failure, such as the IllegalStateException FragmentManager raises after the
			// activity has saved its state, is swallowed, and the dialog simply does not appear.
			super.show(manager, tag);
		} catch (Throwable ignore) { }
	}

	/**
	 * Adds the input hint and the keyboard flag to DialogBuilder, and starts with cancelable set
	 * to true.
	 */
	public static class Builder extends DialogBuilder<Builder> {

		protected String hint;
		protected boolean showKeyboard;

		public Builder() {
			super();
			cancelable = true;
		}

		public MessageDialog build() {
			MessageDialog dialog = new MessageDialog();
			// The builder is shared, not copied, so setter calls made after build() but before
			// onCreateDialog still reach the views.
			dialog.builder = this;
			return dialog;
		}
	}

	/**
	 * Receives button and show events; subclass it to handle them.
	 */
	public static class Callback {

		/**
		 * onShow, onNegative and onNeutral do nothing unless overridden.
		 */
		public void onShow() { }

		public void onNegative(String action, Object extra) { }

		public void onNeutral(String action, Object extra) { }

		/**
		 * Must be overridden: throw null raises a NullPointerException, so with a plain Callback a
		 * positive click throws out of onClick before cancel runs.
		 */
		public void onPositive(String action, Object extra, String input) {
			throw null;
		}
	}
}
