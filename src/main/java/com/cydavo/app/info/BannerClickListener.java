/*
 * Routes a tapped slider banner to the screen its type selects, passing on the banner's source id
 * or URL. Each branch starts a screen without asking for a result, so nothing flows back here.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.entry.BannerItem;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.social.ViewpointDetailNewActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.ImageSlider;

class BannerClickListener implements ImageSlider.OnItemClickListener {

	private Activity activity;

	BannerClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, BannerItem bannerData) {
		// A type other than 0 to 3 matches no case, so the tap does nothing.
		switch (bannerData.type) {
		case 1: {
			Intent intent = new Intent(activity, InfoDetailActivity.class);
			// The info detail screen takes a numeric id, so sourceId must parse as a long, or
			// parseLong throws NumberFormatException.
			intent.putExtra("info-id", Long.parseLong(bannerData.sourceId));
			activity.startActivity(intent);
		}
			break;
		case 2: {
			Intent intent = new Intent(activity,
					ViewpointDetailNewActivity.class);
			intent.putExtra("VIEW_POINT_ID", bannerData.sourceId);
			activity.startActivity(intent);
		}
			break;
		case 3: {
			// Only the competition id is filled in before the object goes to the navigator.
			CompetitionInfo2 competitionInfo = new CompetitionInfo2();
			competitionInfo.setCompetitionId(bannerData.sourceId);
			Navigator.openIndependentCompetition(activity, competitionInfo);
		}
			break;
		case 0: {
			// Type 0 opens the banner URL in the web view, with share text built from a fixed
			// title string and the banner title.
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("share_title", UiHelper
					.getString3(R.string.share_article_title));
			intent.putExtra("share_content", bannerData.bannerTitle);
			intent.putExtra("type", 3);
			intent.putExtra("url", bannerData.url);
			activity.startActivity(intent);
		}
			break;
		}
	}

}
