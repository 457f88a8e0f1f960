/*
 * Binds the second fund section as rows showing name and value2, with a header in the same columns
 * taken from the section's detail entry. value1 is never shown, and column 2 of the right-aligned
 * layout stays unset in the header and in the rows.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.Item;
import com.cydavo.app.entry.NamedValueSet;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.HeaderListAdapter;

class StockFundSecondGridAdapter extends HeaderListAdapter
{
  final StockFundFragment fragment;
  private final Item section;
  
  StockFundSecondGridAdapter(StockFundFragment fragment, Context context, NamedValueSet[] data, int viewResId, Item section)
  {
    super(context, data, viewResId);
    this.fragment = fragment;
    this.section = section;
  }
  
  @Override
  public void bindItemView(View view, Object data, int position)
  {
    bindRow(view, (NamedValueSet)data, position);
  }
  
  @Override
  public View createHeaderView()
  {
    View header = View.inflate(this.fragment.activity, R.layout.header_stock_grid, null);
    if (section.detail!=null)
    {
      TextView column1Tv = (TextView)header.findViewById(R.id.column1_tv);
      TextView column3Tv = (TextView)header.findViewById(R.id.column3_tv);
      column1Tv.setText(section.detail.name);
      column3Tv.setText(section.detail.value2);
    }
    return header;
  }
  
  public void bindRow(View view, NamedValueSet info, int position)
  {
    if (info==null) {
      return;
    }
    TextView column1Tv = (TextView)view.findViewById(R.id.column1_tv);
    TextView column3Tv = (TextView)view.findViewById(R.id.column3_tv);
    column1Tv.setTextColor(fragment.getColor2(R.color.font0_color));
    column1Tv.setText(info.name);
    // Only the name column gets the fixed font0_color; column 3 takes its color from
    // StockViews.setSignedTextColor given value2, before its text is set.
    StockViews.setSignedTextColor(column3Tv, info.value2);
    column3Tv.setText(info.value2);
  }
}
