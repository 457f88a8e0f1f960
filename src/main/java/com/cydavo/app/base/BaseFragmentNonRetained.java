package com.cydavo.app.base;

import android.os.Bundle;

/**
 * Fragments of this type ask not to be kept across configuration changes.
 */
public abstract class BaseFragmentNonRetained extends BaseLoadingFragment {

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		d(false);
	}
}
