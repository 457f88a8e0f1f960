/*
 * One-shot layout callback: it unregisters itself first, so later passes don't repeat it, then
 * stores the container's height in the fragment and calls adjustHeight to size the parent.
 */
package com.cydavo.app.stock;

import android.view.ViewTreeObserver;

import com.cydavo.app.views.ViewCompatUtils;

class StockCompanyProfileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final StockCompanyProfileFragment fragment;
  
  StockCompanyProfileLayoutListener(StockCompanyProfileFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout()
  {
    ViewCompatUtils.removeGlobalLayoutListenerCompat(
        fragment.container.getViewTreeObserver(), this);
    fragment.height = fragment.container.getHeight();
    fragment.adjustHeight();
  }
}
