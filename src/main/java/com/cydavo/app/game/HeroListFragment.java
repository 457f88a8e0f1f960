/*
 * Paged list fragment that shows the hero ranking. The base class drives loading: loadData posts
 * to the hero list URL and parses a GameInfo, isEmptyData filters out failed or empty replies, and
 * renderData hands the result to bindData. On the first load bindData builds HeroAdapter, and
 * afterwards it refills the same backing list. The list is requested once the activity exists, and
 * again each time the fragment becomes visible after a finished load. Tapping a row opens that
 * player's profile.
 */
package com.cydavo.app.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BasePagedListFragment;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.CollectionUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjectUtils;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.ScreenUtils;

import java.util.Collections;
import java.util.List;

public class HeroListFragment extends BasePagedListFragment {
	private BaseListAdapter heroAdapter;
	/**
	 * Backing list shared with heroAdapter; bindData changes it in place so the adapter always
	 * sees the current heroes.
	 */
	private List heroList;

	@Override
	protected Object loadData() throws RequestException {
		return requestHeroData();
	}

	@Override
	protected boolean isEmptyData(Object data) {
		return isEmptyHeroData((GameInfo) data);
	}

	@Override
	protected int getDataHeight(BaseResponse data) {
		return getDataHeight((GameInfo) data);
	}

	@Override
	protected void renderData(BaseResponse data) {
		bindData((GameInfo) data);
	}

	/**
	 * Stores pageIndex under "page_index". onCreate reads it back, so instances must come from
	 * here or carry that argument.
	 */
	public static HeroListFragment newInstance(int pageIndex) {
		HeroListFragment fragment = new HeroListFragment();
		Bundle args = new Bundle();
		args.putInt("page_index", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scrollThreshold = getArguments().getInt("page_index");
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ListView listView) {
		return inflater.inflate(R.layout.layout_fake_practise_header, listView, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestData();

	}

	@Override
	protected int getLoadingHeight() {
		// Loading area height: screen height minus the title bar, index tabs, main tabs, a 20dp
		// margin and the status bar.
		return ScreenUtils.getScreenSize(activity)[1] - getResources().getDimensionPixelSize(R.dimen.title_bar_height)
				- getResources().getDimensionPixelSize(R.dimen.index_tab_height)
				- getResources().getDimensionPixelSize(R.dimen.main_tab_height)
				- AppUtils.dpToPx(activity, 20) - ScreenUtils.getStatusBarHeight(activity);
	}

	@Override
	protected int getItemHeight() {
		return AppUtils.dpToPx(activity, 35);
	}

	protected void bindData(GameInfo heroData) {
		if (isEmptyHeroData(heroData))
			return;
		// The first load creates the adapter around a new list. Later loads clear and refill that
		// same list and notify the adapter, instead of replacing it.
		if (heroAdapter == null) {
			heroList = CollectionUtils.newArrayList(heroData.getHeroList());
			heroAdapter = new HeroAdapter(activity, heroList);
			setAdapter(heroAdapter);
		} else {
			heroList.clear();
			Collections.addAll(heroList, heroData.getHeroList());
			heroAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the number of heroes, not pixels, and 0 for any reply that isEmptyHeroData rejects.
	 */
	protected int getDataHeight(GameInfo heroData) {
		if (isEmptyHeroData(heroData))
			return 0;
		return heroData.getHeroList().length;
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// Refreshes only after a completed load and when no load is running, so the first show
		// does not repeat the request made in onActivityCreated.
		if (!loading && dataLoaded)
			requestData();
	}

	protected GameInfo requestHeroData() throws RequestException {
		String url = ApiUrls.gameHeroListUrl();
		return ResultParser.postForResult(url, GameInfo.class);
	}

	protected boolean isEmptyHeroData(GameInfo heroData) {
		// A null reply, a reply whose isOk is false, a missing array and a zero-length array all
		// count as empty, so bindData and getDataHeight never read a null array.
		return heroData == null || !heroData.isOk() || heroData.getHeroList() == null
				|| heroData.getHeroList().length == 0;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		RankedPlayer heroPlayer = (RankedPlayer) heroList.get(position);
		Navigator.openUserProfile(activity, heroPlayer);
	}

	private static class HeroAdapter extends BaseListAdapter {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions = ImageLoaderUtils.createAvatarOptions(
				R.drawable.default_avatar, UiHelper.getDimensionPixelSize(R.dimen.avatar_img_round));
		/**
		 * Both descriptions are format patterns; bindHero inserts the formatted return into the
		 * one that rankType selects.
		 */
		private final String execDesc = UiHelper.getString(R.string.hero_exec_des);
		private final String pkDesc = UiHelper.getString(R.string.hero_pk_des);

		@Override
		public void bindView(View convertView, Object item, int position) {
			RankedPlayer heroPlayer = (RankedPlayer) item;
			bindHero(convertView, heroPlayer, position);
		}

		public HeroAdapter(Context context, List list) {
			super(context, list, R.layout.listitem_hero);
		}

		public void bindHero(View convertView, RankedPlayer heroPlayer, int position) {
			// Reuses the holder cached in the row's tag; a fresh row gets its views injected once
			// and stored there.
			HeroViewHolder heroViewHolder = (HeroViewHolder) convertView.getTag();
			if (heroViewHolder == null) {
				heroViewHolder = new HeroViewHolder();
				ViewInjectUtils.injectViews(heroViewHolder, convertView);
				convertView.setTag(heroViewHolder);
			}
			loadAvatar(heroViewHolder.avatar, position, heroPlayer);
			// rankType 0 selects the exercise icon and execDesc; any other value selects the prize
			// icon and pkDesc.
			heroViewHolder.typeIcon
					.setImageResource(heroPlayer.rankType == 0 ? R.drawable.ic_exercise_praise
							: R.drawable.ic_exercise_prize);
			heroViewHolder.nickname.setText(heroPlayer.nickname);
			String desc = heroPlayer.rankType == 0 ? execDesc : pkDesc;
			// The formatted earnRoi string goes into the description and is then highlighted
			// inside it. The colour follows the sign of earnRoi: rise when positive, fall when
			// negative, flat at exactly zero.
			String earnRoi = NumberFormatter.formatSignedPercent(heroPlayer.earnRoi, 2);
			desc = String.format(desc, earnRoi);
			int color = heroPlayer.earnRoi > 0 ? StockViews.getRiseColor() : heroPlayer.earnRoi < 0 ? StockViews
					.getFallColor() : StockViews.getFlatColor();
			UiHelper.highlightKeyword(heroViewHolder.desc, desc, earnRoi, color);
			// Card insets depend on the row's position relative to the adapter's item count.
			CardPaddingUtils.applyHorizontalInsetCard(heroViewHolder.card, position,getCount());

		}

		private void loadAvatar(ImageView imageView, int position, RankedPlayer heroPlayer) {
			// The avatar URL is the user id followed by the application's avatar URL parameters.
			String url = String.valueOf(heroPlayer.uid) + ShApplication.getAvatarUrlParams();
			ImageLoaderUtils.displayImage(imageView, url,
					avatarOptions);
		}

	}

	/**
	 * Row views, bound by ViewInjectUtils from their InjectView ids.
	 */
	private static class HeroViewHolder implements ViewInjector {
		@ViewInjector.InjectView(R.id.type_iv)
		ImageView typeIcon;
		@ViewInjector.InjectView(R.id.hero_avatar_iv)
		ImageView avatar;
		@ViewInjector.InjectView(R.id.hero_nickname_tv)
		TextView nickname;
		@ViewInjector.InjectView(R.id.des_tv)
		TextView desc;
		@ViewInjector.InjectView(R.id.bg_card)
		View card;
	}

}
