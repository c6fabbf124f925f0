/*
 * Shows one custom-layout toast at the bottom centre of the screen, 84 dp above the edge, with a
 * message and an optional clickable action label. Every overload resolves its string resources and
 * passes them to the three-argument String version. That version cancels the toast held in the
 * shared static field, builds a new one, reaches its internal window parameters by reflection, and
 * then sets the view and shows it.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.support.design.util.AppUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import base.app.AppHolder;

import com.hub.browser.R;
import com.belbefen.utils.ScreenUtils;

import java.lang.reflect.Field;

public class XToast {
	/**
	 * Holds the last toast shown so the next call can cancel it, leaving at most one toast from
	 * this class on screen.
	 */
	private static Toast currentToast;

	public static final String SEPARATOR = ",";

	/*
	 * ACCESS METHODS.
	 */
	public static void showToast(int resID) {
		showToast(AppUtils.INSTANCE.getString(resID));
	}

	public static void showToast(int resID, int actionResId, View.OnClickListener listener) {
		showToast(AppUtils.INSTANCE.getString(resID), AppUtils.INSTANCE.getString(actionResId), listener);
	}

	public static void showToast(int resID, View.OnClickListener listener) {
		showToast(AppUtils.INSTANCE.getString(resID), null, listener);
	}

	public static void showToast(String msg) {
		showToast(msg, null, null);
	}

	public static void showToast(String msg, String actionLabel, View.OnClickListener listener) {
		Context context = AppHolder.getInstance().getContext();
		// With a null or empty message, or no app context, nothing is shown and the previous toast
		// stays as it is.
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}

		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = new Toast(context);
		currentToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dpToPx(84.0F));

		/*
		 *  Replace the window flags and size through the toast's hidden fields.
		 */
		Toast targetToast = currentToast;
		try {
			Object mTn;
			// A missing field or an access failure goes to the catch below, so the toast still
			// shows with its default window parameters.
			mTn = getFieldValue(targetToast, "mTN");
			if (mTn != null) {
				Object mParams = getFieldValue(mTn, "mParams");
				if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
					WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
					// The assignment replaces all existing flags with these two instead of adding
					// them.
					params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					params.width = WindowManager.LayoutParams.WRAP_CONTENT;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		View toastView = AppUtils.INSTANCE.inflateLayout(R.layout.d_);
		TextView label = (TextView) toastView.findViewById(R.id.rl);
		label.setText(msg);
		TextView action = (TextView) toastView.findViewById(R.id.ap);
		action.setText(actionLabel);
		action.setOnClickListener(listener);
		if (TextUtils.isEmpty(actionLabel)) {
			action.setVisibility(View.GONE);
		} else {
			// When there is an action, the message gets a trailing separator, so "Saved" becomes
			// "Saved,".
			msg += SEPARATOR;
			label.setText(msg);
			action.setVisibility(View.VISIBLE);
		}

		currentToast.setView(toastView);
		currentToast.show();
	}

	private static Object getFieldValue(Object source,
										String fieldName) throws IllegalAccessException, NoSuchFieldException {
		// getDeclaredField only searches the object's own class, not its superclasses, and throws
		// NoSuchFieldException when the name is absent.
		Field field = source.getClass().getDeclaredField(fieldName);
		if (field != null) {
			field.setAccessible(true);
			return field.get(source);
		}
		return null;
	}
}
