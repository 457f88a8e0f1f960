package com.cydavo.app.base;

import android.os.Bundle;

/**
 * Fragments of this type ask to be kept across configuration changes. support-v4 19.1.0 keeps only
 * fragments that are not nested in another fragment, so a nested one is not kept.
 */
public abstract class BaseFragmentRetained extends BaseLoadingFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(getParentFragment() == null);
	}
}
