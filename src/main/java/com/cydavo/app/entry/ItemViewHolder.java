/*
 * Plain holder for the views of one list item, with no logic of its own; any field that is never
 * assigned stays null.
 */
package com.cydavo.app.entry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
	public View root;
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public TextView change;
	public TextView price;
	// 分组股票列表的项（GroupedStockAdapter、StockListAdapter2）
	public ImageView logoImage;
	public TextView nameText;
	public TextView stockText;
	public TextView priceText;
	public TextView changePercentText;
	public View itemLayout;
}
