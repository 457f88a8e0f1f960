package com.cydavo.app.base;

import android.os.Bundle;

/**
 * Fragments of this type ask to be kept across configuration changes.
 */
public abstract class BaseFragmentRetained extends BaseLoadingFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
}
