/*
 * Callback that hands a view to its receiver through onViewInflated.
 */
package com.cydavo.app.base;

import android.view.View;

public interface OnViewInflatedListener {
	public void onViewInflated(View view);
}
