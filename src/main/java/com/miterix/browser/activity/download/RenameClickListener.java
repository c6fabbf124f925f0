/*
 * Swaps a name label for an editable field, focuses the field and opens the keyboard, with the
 * base name already selected.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class RenameClickListener implements android.view.View.OnClickListener {

	final EditText editText;
	final TextView textView;

	RenameClickListener(DownloadListFragment downloadfragment,
			EditText editText1, TextView textView1) {
		editText = editText1;
		textView = textView1;
	}

	public void onClick(View view) {
		// Finds the last '.' so the extension stays out of the selection: for "clip.mp4", index 4
		// selects "clip", while no dot or a leading dot selects the whole text.
		int i = editText.getEditableText().toString().lastIndexOf((char) 46);
		if (i > 0)
			editText.setSelection(0, i);
		else
			editText.selectAll();
		textView.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();
		android.support.design.util.AppUtils.INSTANCE.showKeyboard(editText);
	}
}
