package com.cydavo.app.entry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one list item so they are found once and reused.
 */
public class ItemViewHolder {
	public View root;
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public TextView change;
	public TextView price;
}
