package com.cydavo.app.views;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydavo.R;

/**
 * SelectDialog whose rows are single-choice: the last text picked stays checked when the dialog is
 * shown again.
 */
public class ChoiceDialog extends SelectDialog {

	public ChoiceDialog(Activity activity, String[] items) {
		super(activity, items);
		// Single choice mode makes setItemChecked leave exactly one row checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	protected ArrayAdapter<String> createAdapter(Activity activity) {
		return new ArrayAdapter<String>(activity, R.layout.item_choice_dialog, items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is checked before the superclass handles the click, so the mark is set even if
		// that handler closes the dialog.
		listView.setItemChecked(position, true);
		super.onItemClick(parent, view, position, id);
	}
}
