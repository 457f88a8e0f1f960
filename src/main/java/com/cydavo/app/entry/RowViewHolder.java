/*
 * Holder for the views of one list row, with no logic of its own; next to ItemViewHolder it has
 * name, amount, time, codeText and descText in place of title, subtitle and stockText.
 */
package com.cydavo.app.entry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RowViewHolder {
	public View root;
	public ImageView icon;
	public TextView name;
	public TextView price;
	public TextView change;
	public TextView amount;
	public TextView time;
	// 分组股票列表的行（GroupedStockAdapter、StockListAdapter2）
	public ImageView logoImage;
	public TextView nameText;
	public TextView codeText;
	public TextView descText;
	public TextView priceText;
	public TextView changePercentText;
	public View itemLayout;
}
