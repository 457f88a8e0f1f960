/*
 * Declares one callback, onItemSelected, that receives an IndexCallback and returns nothing.
 */
package com.cydavo.app.views;

import com.cydavo.app.views.listener.IndexCallback;

public interface ItemSelectedListener {

    void onItemSelected(IndexCallback indexCallback);

}
