/*
 * Binds the third company-profile section into three-column rows under a header that can stack two
 * rows. createHeaderView builds a vertical container and adds a title row and a column-heading row
 * only when the section data have the expected sizes, so the header may hold two rows, one row or
 * none. The fragment supplies the activity, the resources and section3, which buildSections sets
 * before this adapter exists.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.StringList;
import com.cydavo.app.views.HeaderListAdapter;

class StockCompanyProfileMixedGridAdapter extends HeaderListAdapter
{
  final StockCompanyProfileFragment fragment;
  
  StockCompanyProfileMixedGridAdapter(StockCompanyProfileFragment fragment, Context context, StringList[] data, int viewResId)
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
    LinearLayout container = new LinearLayout(this.fragment.activity);
    container.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT));
    container.setOrientation(LinearLayout.VERTICAL);
    
    // The title row needs exactly two titles, placed in columns 1 and 3 of the header layout;
    // column 2 is left unset.
    if ((this.fragment.section3.title!=null)&&(this.fragment.section3.title.length==2))
    {
      View topHeader = View.inflate(this.fragment.activity, R.layout.header_stock_grid, null);
      
      TextView topColumn1 = (TextView)topHeader.findViewById(R.id.column1_tv);
      TextView topColumn3Tv = (TextView)topHeader.findViewById(R.id.column3_tv);
      topColumn1.setText(this.fragment.section3.title[0]);
      topColumn3Tv.setText(this.fragment.section3.title[1]);
      container.addView(topHeader);
    }
    // content is non-null here because buildSections creates this adapter only in that case.
    // tableHead must hold exactly three labels, which are drawn in the row-item layout so they
    // line up with the data columns, and are recoloured to font_focus_color.
    if ((this.fragment.section3.content.tableHead!=null)&&(this.fragment.section3.content.tableHead.length==3))
    {
      View bottomHeader = View.inflate(this.fragment.activity, R.layout.item_align_left_stock_grid, null);
      
      TextView bottomColumn1 = (TextView)bottomHeader.findViewById(R.id.column1_tv);
      TextView bottomColumn2 = (TextView)bottomHeader.findViewById(R.id.column2_tv);
      TextView bottomColumn3 = (TextView)bottomHeader.findViewById(R.id.column3_tv);
      bottomColumn1.setTextColor(this.fragment.getResources().getColor(R.color.font_focus_color));
      bottomColumn2.setTextColor(this.fragment.getResources().getColor(R.color.font_focus_color));
      bottomColumn3.setTextColor(this.fragment.getResources().getColor(R.color.font_focus_color));
      bottomColumn1.setText(this.fragment.section3.content.tableHead[0]);
      bottomColumn2.setText(this.fragment.section3.content.tableHead[1]);
      bottomColumn3.setText(this.fragment.section3.content.tableHead[2]);
      container.addView(bottomHeader);
    }
    return container;
  }
  
  /**
   * Rows need exactly three values, one per column; a null row or any other count leaves the view
   * unchanged.
   */
  public void bindRow(View view, StringList info, int position)
  {
    if ((info==null)||(info.values==null)||(info.values.length!=3)) {
      return;
    }
    TextView column1Tv = (TextView)view.findViewById(R.id.column1_tv);
    TextView column2Tv = (TextView)view.findViewById(R.id.column2_tv);
    TextView column3Tv = (TextView)view.findViewById(R.id.column3_tv);
    column1Tv.setText(info.values[0]);
    column2Tv.setText(info.values[1]);
    column3Tv.setText(info.values[2]);
  }
}
