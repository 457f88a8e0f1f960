/*
 * Binds the first company-profile section into two-column rows under a header that carries the
 * section's first title. The fragment supplies the activity for inflation and section1, which
 * buildSections sets before this adapter is created.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.StringList;
import com.cydavo.app.views.HeaderListAdapter;

class StockCompanyProfileLeftGridAdapter extends HeaderListAdapter
{
  final StockCompanyProfileFragment fragment;
  
  StockCompanyProfileLeftGridAdapter(StockCompanyProfileFragment fragment, Context context, StringList[] data, int viewResId)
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
    // Only the first title entry is used; with a null or empty title array the header column gets
    // no text.
    if ((fragment.section1.title!=null)&&(fragment.section1.title.length>0)) {
      column1Tv.setText(fragment.section1.title[0]);
    }
    return header;
  }
  
  /**
   * Accepts only rows with exactly two values: the name goes in column 1 and the value in column
   * 2. A null row or any other count leaves the view as it is.
   */
  public void bindRow(View view, StringList info, int position)
  {
    if ((info==null)||(info.values==null)||(info.values.length!=2)) {
      return;
    }
    TextView column1Tv = (TextView)view.findViewById(R.id.column1_tv);
    TextView column2Tv = (TextView)view.findViewById(R.id.column2_tv);
    TextView column3Tv = (TextView)view.findViewById(R.id.column3_tv);
    // The second column takes the freed space.
    column3Tv.setVisibility(View.GONE);
    column1Tv.setText(info.values[0]);
    column2Tv.setText(info.values[1]);
  }
}
