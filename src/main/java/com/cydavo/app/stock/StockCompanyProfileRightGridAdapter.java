/*
 * Binds the second company-profile section as rows that use only columns 1 and 3 of the
 * right-aligned row layout, with a header in the same two columns. Column 2 is never touched, in
 * the header or in the rows.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.StringList;
import com.cydavo.app.views.HeaderListAdapter;

class StockCompanyProfileRightGridAdapter extends HeaderListAdapter
{
  final StockCompanyProfileFragment fragment;
  
  StockCompanyProfileRightGridAdapter(StockCompanyProfileFragment fragment, Context context, StringList[] data, int viewResId)
  {
    super(context, data, viewResId);
    this.fragment = fragment;
  }
  
  @Override
  public void bindItemView(View view, Object data, int position)
  {
    bindRow(view, (StringList)data, position);
  }
  
  @Override
  public View createHeaderView()
  {
    View header = View.inflate(this.fragment.activity, R.layout.header_stock_grid, null);
    
    TextView column1Tv = (TextView)header.findViewById(R.id.column1_tv);
    TextView column3Tv = (TextView)header.findViewById(R.id.column3_tv);
    // Titles are applied only when there are exactly two; otherwise the header is returned with no
    // text set.
    if ((fragment.section2.title!=null)&&(fragment.section2.title.length==2))
    {
      column1Tv.setText(fragment.section2.title[0]);
      column3Tv.setText(fragment.section2.title[1]);
    }
    return header;
  }
  
  /**
   * Rows need exactly two values: the name goes to column 1 and the value to column 3.
   */
  public void bindRow(View view, StringList info, int position)
  {
    if ((info==null)||(info.values==null)||(info.values.length!=2)) {
      return;
    }
    TextView column1Tv = (TextView)view.findViewById(R.id.column1_tv);
    TextView column3Tv = (TextView)view.findViewById(R.id.column3_tv);
    column1Tv.setText(info.values[0]);
    column3Tv.setText(info.values[1]);
  }
}
