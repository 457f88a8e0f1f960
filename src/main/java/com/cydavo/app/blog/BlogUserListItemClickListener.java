package com.cydavo.app.blog;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.BlogUser;

class BlogUserListItemClickListener implements AdapterView.OnItemClickListener {

    final BlogUserListActivity activity;

    BlogUserListItemClickListener(BlogUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Corrects for header rows. Both bounds are checked, so a click on a header is ignored.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.shownUsers.size()) {
            BlogUser item = (BlogUser) activity.shownUsers.get(index);
            // The BlogUser id is a string and must parse as a long, or NumberFormatException is
            // thrown.
            activity.openUserArticles(Long.parseLong(item.id));
        }
    }

}
