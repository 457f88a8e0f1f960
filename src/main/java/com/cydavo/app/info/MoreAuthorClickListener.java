/*
 * Opens author search from the book news empty view. It launches through the parent fragment with
 * request code 12, the same code the book author list uses, so both lead to a refresh.
 */
package com.cydavo.app.info;

import android.content.Intent;
import android.view.View;

class MoreAuthorClickListener implements View.OnClickListener {

    final BookNewsFragment fragment;

    MoreAuthorClickListener(BookNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(),
                SearchAuthorActivity.class);
        fragment.getParentFragment().startActivityForResult(intent, 12);
    }
}
