/*
 * Loads fund data for a stock and shows it as two grids with a divider between them, then sizes
 * the parent view to the result. onActivityCreated starts the request through requestDataById, and
 * the base class then calls loadData, isEmptyData and onLoadSuccess. showFund builds the grids and
 * registers StockFundLayoutListener, which measures the container once and calls adjustHeight;
 * onFragmentVisible calls adjustHeight again so the parent takes the stored height whenever the
 * fragment is shown.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.Item;
import com.cydavo.app.entry.ItemList;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.common.base.RequestException;

public class StockFundFragment extends BaseFragmentNonRetained
{

  private MarketInfo stock;
  /**
   * Package-visible so StockFundLayoutListener can observe and measure it.
   */
  LinearLayout container;
  private ItemList fund;
  /**
   * Measured container height; it is 0 until the listener runs, and 0 gives wrap-content in
   * adjustHeight.
   */
  int height;

  @Override
  protected Object loadData() throws RequestException
  {
    return requestData2();
  }
  
  @Override
  protected boolean isEmptyData(Object data)
  {
    return isFundEmpty((ItemList)data);
  }

  @Override
  protected void onLoadSuccess(Object data)
  {
    this.showFund((ItemList)data);
  }
  
  public static StockFundFragment newInstance(MarketInfo stock)
  {
    StockFundFragment fragment = new StockFundFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("stock", stock);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    this.stock = (MarketInfo)bundle.getSerializable("stock");
  }
  
  @Override
  protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.container = (LinearLayout)inflater.inflate(R.layout.fragment_stock_fund, null);
    return this.container;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    requestDataById(2000L);
  }

  @Override
  public void onFragmentVisible()
  {
    super.onFragmentVisible();
    adjustHeight();
  }

  /**
   * Keeps the result in fund as well as returning it, because isFundEmpty and buildGrids read the
   * field.
   */
  protected ItemList requestData2() throws RequestException
  {
    StockApi api = new StockApi();
    fund = api.getStockInfo(stock);
    return fund;
  }
  
  /**
   * Only a null list or null items count as empty; a zero-length items array passes this check and
   * then yields no grids in buildGrids.
   */
  protected boolean isFundEmpty(ItemList itemList)
  {
    return (fund==null||fund.items==null);
  }
  
  private void addLayoutListener()
  {
    container.getViewTreeObserver().addOnGlobalLayoutListener(
        new StockFundLayoutListener(this));
  }
  
  /**
   * A height of 0 selects wrap-content, and a positive height that differs from the parent's
   * current height pins the parent to it. For example, 520 against a parent at 0 sets 520.
   */
  final void adjustHeight()
  {
    if (getView()!=null)
    {
      View parent = (View)getView().getParent();
      if (height==0&&parent!=null)
      {
        parent.setLayoutParams(
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT));
      }
      else if (height>0&&parent!=null&&height!=parent.getHeight())
      {
        parent.setLayoutParams(
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                height));
      }
    }
  }
  
  protected void showFund(ItemList itemList)
  {
    if (isFundEmpty(itemList)) {
      return;
    }
    buildGrids();
    addLayoutListener();
  }
  
  /**
   * Grids are built only for exactly two items; any other count adds nothing, though showFund
   * still registers the layout listener. The first section gets the three-column adapter and the
   * second gets the name-and-value2 adapter.
   */
  private void buildGrids()
  {
    if (fund.items.length==2)
    {
      Item section1 = fund.items[0];
      SimpleGridView grid1 = new SimpleGridView(activity);
      grid1.setAdapter(
          new StockFundFirstGridAdapter(this, activity, section1.data, 
              R.layout.item_align_right_stock_grid, section1));
      Item section2 = fund.items[1];
      SimpleGridView grid2 = new SimpleGridView(activity);
      grid2.setAdapter(
          new StockFundSecondGridAdapter(this, activity, section2.data, 
              R.layout.item_align_right_stock_grid, section2));
      container.addView(grid1);
      container.addView(createDivider());
      container.addView(grid2);
    }
  }
  
  /**
   * Color lookup for the adapters, which reach resources only through this fragment.
   */
  int getColor2(int res)
  {
    return getResources().getColor(res);
  }
  
  private View createDivider()
  {
    View view = View.inflate(activity, R.layout.line_divider, null);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, 1);
    lp.leftMargin = lp.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.app_margin);
    view.setLayoutParams(lp);
    return view;
  }
}
