/*
 * Callback contract for fragment visibility changes and for fragments being added or removed.
 */
package com.cydavo.common.base;

import android.support.v4.app.Fragment;

public interface FragmentCallback {
    void onFragmentVisibilityChanged(boolean isVisible);
    void onFragmentAdded(Fragment f);
    void onFragmentRemoved(Fragment f);
}
