/*
 * Binds financial-report rows of NamedValueSet into the right-aligned three-column layout and
 * supplies no header view.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.NamedValueSet;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.HeaderListAdapter;
import com.cydavo.common.utils.TextFormatUtils;

class StockFinanceGridAdapter extends HeaderListAdapter
{
  final StockFinanceFragment fragment;
  
  StockFinanceGridAdapter(StockFinanceFragment fragment, Context context, NamedValueSet[] data, int viewResId)
  {
    super(context, data, viewResId);
    this.fragment = fragment;
  }
  
  @Override
  public void bindItemView(View view, Object data, int position)
  {
    bindRow(view, (NamedValueSet)data, position);
  }
  
  @Override
  public View createHeaderView()
  {
    return null;
  }
  
  public void bindRow(View view, NamedValueSet info, int position)
  {
    if (info == null) {
      return;
    }
    // Horizontal padding is zeroed while the existing top and bottom padding is kept.
    view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
    TextView column1Tv = (TextView)view.findViewById(R.id.column1_tv);
    TextView column2Tv = (TextView)view.findViewById(R.id.column2_tv);
    TextView column3Tv = (TextView)view.findViewById(R.id.column3_tv);
    column1Tv.setText(info.name);
    // With a blank value2, only value1 is shown, in the right-most column, and column 2 is not
    // set. Otherwise value1 goes to column 2 and value2 to column 3, whose color
    // StockViews.setSignedTextColor sets from value2.
    if (TextFormatUtils.isBlank(info.value2))
    {
      column3Tv.setText(info.value1);
    }
    else
    {
      column2Tv.setText(info.value1);
      StockViews.setSignedTextColor(column3Tv, info.value2);
      column3Tv.setText(info.value2);
    }
  }
}
