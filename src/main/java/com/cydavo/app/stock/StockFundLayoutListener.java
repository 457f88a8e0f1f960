/*
 * One-shot layout callback for the fund fragment: it removes itself, stores the container's height
 * in the fragment and calls adjustHeight, so the parent takes that height at once.
 */
package com.cydavo.app.stock;

import android.view.ViewTreeObserver;

import com.cydavo.app.views.ViewCompatUtils;

class StockFundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final StockFundFragment fragment;
  
  StockFundLayoutListener(StockFundFragment fragment)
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
