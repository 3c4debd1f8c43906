/*
 * Collects a dialog's texts, image, colors and action through chained setters. Each setter returns
 * the builder cast to the subclass type B, so subclass setters stay reachable in the same chain.
 */
package app.dialog;

import android.graphics.drawable.Drawable;

import app.dialog.res.StyleIds;
import app.imagepicker.HtmlUtils;
import androidx.core.content.ContextCompat;
import tracking.AppTracker;

@SuppressWarnings("unchecked")
public class DialogBuilder<B extends DialogBuilder<B>> {
	// dialog
	protected String title;
	protected String message;

	// buttons
	protected String positiveText;
	protected String negativeText;
	protected String neutralText;

	protected String imageUrl;
	protected Drawable imageDrawable;

	protected boolean cancelable = false;

	// dialog theme
	protected int theme = StyleIds.dialogTheme;

	/**
	 * Stays "NONE_ACTION" unless set, and MessageDialog also falls back to it when this is empty.
	 */
	protected String action = "NONE_ACTION";

	protected Object extra;

	/**
	 * A color of zero means unset, because MessageDialog applies each color only when it is
	 * non-zero.
	 */
	protected int titleColor;
	protected int inputColor;

	protected int buttonColor;
	protected int backgroundColor;

	DialogBuilder() {
	}

	public B setAction(String action) {
		this.action = action;
		return (B) this;
	}

	public B setImage(int resourceId) {
		// The drawable is resolved at once from the tracker's context, so that context must be
		// available when this is called.
		imageDrawable = ContextCompat.getDrawable(AppTracker.getInstance().getContext(), resourceId);
		return (B) this;
	}

	public B setMessageRes(int resourceId) {
		// Resource texts are resolved through HtmlUtils when the setter is called, not when the
		// dialog is built.
		return setMessage(HtmlUtils.getString(resourceId));
	}

	public B setMessage(String message) {
		this.message = message;
		return (B) this;
	}

	public B setNegativeRes(int resourceId) {
		negativeText = HtmlUtils.getString(resourceId);
		return (B) this;
	}

	public B setNeutralRes(int resourceId) {
		neutralText = HtmlUtils.getString(resourceId);
		return (B) this;
	}

	public B setPositiveRes(int resourceId) {
		positiveText = HtmlUtils.getString(resourceId);
		return (B) this;
	}

	public B setTitleRes(int resourceId) {
		return setTitle(HtmlUtils.getString(resourceId));
	}

	public B setTitle(String title) {
		this.title = title;
		return (B) this;
	}
}
