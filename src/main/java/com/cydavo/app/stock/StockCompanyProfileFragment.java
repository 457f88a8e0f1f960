/*
 * Shows a stock's company profile as up to three stacked grids and sizes its parent view to the
 * measured content. The base class drives loading: loadData fetches through
 * StockApi.getSummaryInfo, isEmptyData decides whether anything is shown, and onLoadSuccess builds
 * the grids. buildSections copies items into the section fields that the adapters read when they
 * build their headers, so sections are set before any adapter is attached. A one-shot layout
 * listener then records the container height, and adjustHeight applies it to the parent, and again
 * on each onFragmentVisible.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.EntityList;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TitledContent;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.common.base.RequestException;

// 公司资料
public class StockCompanyProfileFragment extends BaseFragmentNonRetained
{

  private MarketInfo stock;
  /**
   * Package-visible so StockCompanyProfileLayoutListener can observe and measure it; each grid is
   * appended here.
   */
  LinearLayout container;
  /**
   * Set by requestData3 and then read by isProfileEmpty and buildSections in place of their
   * arguments.
   */
  private EntityList profile;
  /**
   * Container height in pixels, written by the layout listener; 0 means not measured yet, which
   * makes adjustHeight fall back to wrap-content.
   */
  int height;
  /**
   * Filled by buildSections and read by the grid adapters' header builders; with exactly two items
   * section2 stays null.
   */
  TitledContent section1;
  TitledContent section2;
  TitledContent section3;

  @Override
  protected Object loadData() throws RequestException
  {
    return requestData3();
  }
  
  @Override
  protected boolean isEmptyData(Object data)
  {
    return isProfileEmpty((EntityList)data);
  }

  @Override
  protected void onLoadSuccess(Object data)
  {
    this.showProfile((EntityList)data);
  }
  
  /**
   * The stock travels in the arguments bundle under "stock" so onCreate can read it back,
   * including after the system recreates the fragment.
   */
  public static StockCompanyProfileFragment newInstance(MarketInfo stock)
  {
    StockCompanyProfileFragment fragment = new StockCompanyProfileFragment();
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
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The loading view is shown first; data loading is left to the base class.
    showLoading();
  }

  @Override
  public void onFragmentVisible()
  {
    super.onFragmentVisible();
    adjustHeight();
  }
  
  /**
   * Resizes the parent of the root view: height 0 gives wrap-content, and a positive height pins
   * the parent to it unless the parent already has that height. For example, a measured 640
   * against a parent at 480 sets a fixed 640, while a parent already at 640 is left alone. Nothing
   * happens before the view exists or while it has no parent.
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
  
  @Override
  protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.container = (LinearLayout)inflater.inflate(R.layout.fragment_stock_company_profile, null);
    return this.container;
  }

  /**
   * Keeps the result in profile as well as returning it, because the empty check and buildSections
   * read the field.
   */
  protected EntityList requestData3() throws RequestException
  {
    StockApi api = new StockApi();
    profile = api.getSummaryInfo(stock);
    return profile;
  }
  
  /**
   * A null list, null items or zero items count as empty; the argument is ignored and the profile
   * field is tested.
   */
  protected boolean isProfileEmpty(EntityList itemList)
  {
    return (profile==null||profile.items==null||profile.items.length==0);
  }
  
  /**
   * The listener is added after the grids so the first layout pass it sees already includes them.
   */
  protected void showProfile(EntityList itemList)
  {
    if (isProfileEmpty(itemList)) {
      return;
    }
    buildSections();
    addLayoutListener();
  }
  
  /**
   * Maps items to sections by count: one item fills section1, two fill section1 and section3, and
   * three or more fill all three and ignore the rest. For example, 2 items give a left grid
   * followed by a mixed grid with no right grid. Each grid is added only when its section and its
   * content are non-null, in the order left, right, mixed.
   */
  private void buildSections()
  {
    int len = this.profile.items.length;
    if (len==1) {
      this.section1 = this.profile.items[0];
    } else if (len==2) {
      this.section1 = this.profile.items[0];
      this.section3 = this.profile.items[1];
    } else {
      this.section1 = this.profile.items[0];
      this.section2 = this.profile.items[1];
      this.section3 = this.profile.items[2];
    }
    if ((this.section1!=null)&&(this.section1.content!=null))
    {
      SimpleGridView grid = new SimpleGridView(this.activity);
      grid.setAdapter(new StockCompanyProfileLeftGridAdapter(this, this.activity, 
          this.section1.content.tableRows, 
          R.layout.item_align_left_stock_grid));
      container.addView(grid);
    }
    if ((this.section2!=null)&&(this.section2.content!=null))
    {
      SimpleGridView grid = new SimpleGridView(this.activity);
      grid.setAdapter(new StockCompanyProfileRightGridAdapter(this, this.activity, 
          this.section2.content.tableRows, 
          R.layout.item_align_right_stock_grid));
      container.addView(grid);
    }
    if ((this.section3!=null)&&(this.section3.content!=null))
    {
      SimpleGridView grid = new SimpleGridView(this.activity);
      grid.setAdapter(new StockCompanyProfileMixedGridAdapter(this, this.activity, 
          this.section3.content.tableRows, 
          R.layout.item_align_left_stock_grid));
      container.addView(grid);
    }
  }
  
  private void addLayoutListener()
  {
    container.getViewTreeObserver().addOnGlobalLayoutListener(
        new StockCompanyProfileLayoutListener(this));
  }
}
