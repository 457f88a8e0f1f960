/*
 * Opens the author index as its parent class does. When the tap came from the detail screen's top
 * avatar view, it also logs a news-click analytics event.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.view.View;

import com.cydavo.app.entry.news.AuthorInfo;
import com.cydavo.app.stats.Analytics;

class InfoAuthorClickListener extends AuthorClickListener {

	final InfoDetailActivity activity;

	InfoAuthorClickListener(InfoDetailActivity activity, Activity host, AuthorInfo author) {
		super(host, author);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Identity check, so other views that share this listener open the page but log nothing.
		if (v == activity.authorAvatarIv) {
			Analytics.onEventWithLabel(activity, "news_click",
					"顶部导航公众号头像");
		}
	}

}
