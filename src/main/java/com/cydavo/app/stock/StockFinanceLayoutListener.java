/*
 * Records the finance fragment's root view height once after layout, removing itself first; it
 * resizes nothing, so the height takes effect at the fragment's next adjustParentHeight call.
 */
package com.cydavo.app.stock;

import android.view.ViewTreeObserver;

import com.cydavo.app.views.ViewCompatUtils;

class StockFinanceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final StockFinanceFragment fragment;
  StockFinanceLayoutListener(StockFinanceFragment fragment)
  {
    this.fragment = fragment;
  }
  @Override
  public void onGlobalLayout()
  {
    ViewCompatUtils.removeGlobalLayoutListenerCompat(this.fragment.getView().getViewTreeObserver(), this);
    this.fragment.height = this.fragment.getView().getHeight();
  }
}
