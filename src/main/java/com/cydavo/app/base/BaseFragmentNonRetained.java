/*
 * Keeps the loading fragment from being retained across configuration changes.
 */
package com.cydavo.app.base;

import android.os.Bundle;

public abstract class BaseFragmentNonRetained extends BaseLoadingFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
	}
}
