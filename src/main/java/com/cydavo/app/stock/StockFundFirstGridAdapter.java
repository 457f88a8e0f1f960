/*
 * Binds the first fund section into three-column rows of name, value1 and value2, under a header
 * built from the section's detail entry. The section Item is passed alongside its data array
 * because the rows come from data while the header comes from detail.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.Item;
import com.cydavo.app.entry.NamedValueSet;
import com.cydavo.app.views.HeaderListAdapter;

class StockFundFirstGridAdapter extends HeaderListAdapter
{
  final StockFundFragment fragment;
  private final Item section;
  
  StockFundFirstGridAdapter(StockFundFragment fragment, Context context, NamedValueSet[] data, int viewResId, Item section)
  {
    super(context, data, viewResId);
    this.fragment = fragment;
    this.section = section;
  }
  
  @Override
  public void bindItemView(View view, Object data, int position)
  {
    this.bindRow(view, (NamedValueSet)data, position);
  }
  
  @Override
  public View createHeaderView()
  {
    View header = View.inflate(this.fragment.activity, R.layout.header_stock_grid, null);
    // Without a detail entry the header is returned with no text set.
    if (section.detail!=null)
    {
      TextView column1Tv = (TextView)header.findViewById(R.id.column1_tv);
      TextView column2Tv = (TextView)header.findViewById(R.id.column2_tv);
      TextView column3Tv = (TextView)header.findViewById(R.id.column3_tv);
      column1Tv.setText(this.section.detail.name);
      column2Tv.setText(this.section.detail.value1);
      column3Tv.setText(this.section.detail.value2);
    }
    return header;
  }
  
  /**
   * All three columns are set to font0_color on each bind, before their text.
   */
  public void bindRow(View view, NamedValueSet info, int position)
  {
    if (info == null) {
      return;
    }
    TextView column1Tv = (TextView)view.findViewById(R.id.column1_tv);
    TextView column2Tv = (TextView)view.findViewById(R.id.column2_tv);
    TextView column3Tv = (TextView)view.findViewById(R.id.column3_tv);
    column1Tv.setTextColor(fragment.getColor2(R.color.font0_color));
    column2Tv.setTextColor(fragment.getColor2(R.color.font0_color));
    column3Tv.setTextColor(fragment.getColor2(R.color.font0_color));
    column1Tv.setText(info.name);
    column2Tv.setText(info.value1);
    column3Tv.setText(info.value2);
  }
}
