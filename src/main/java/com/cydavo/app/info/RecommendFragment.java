/*
 * A NewsListFragment showing recommended news, loaded in pages of 20 keyed by the last item's
 * time, with an auto-scrolling banner slider as the list header. Each first load or refresh also
 * asks the worker for banners with message 125. Banners reach the UI as message 126 and go into
 * the slider. Auto-scroll follows visibility and pause or resume, and the slider's scroll state
 * turns pull-to-refresh off while it moves.
 */
package com.cydavo.app.info;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cydavo.app.entry.BannerItem;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.BannerListResponse;
import com.cydavo.app.api.model.NewsListResponse;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.views.ImageSlider;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class RecommendFragment extends NewsListFragment {

    /**
     * Paging cursor: null requests the first page, and each response's last time becomes the
     * cursor for the next load-more.
     */
    private String lastTime;
    private ImageSlider bannerSlider;

    @Override
    protected Object loadData() throws RequestException {
        return requestFirstPage();
    }

    @Override
    protected Object loadRefreshData() throws RequestException {
        return requestRefreshPage();
    }

    @Override
    protected Object loadMoreData() throws RequestException {
        return requestMorePage();
    }

    public final static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    void setupListView(ListView listView, ArticleListAdapter adapter, NewsListResponse response) {
        final FragmentActivity activity = getActivity();

        bannerSlider = new ImageSlider(activity);
        // Full width and 186 dp high.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(activity, 186));
        bannerSlider.setLayoutParams(lp);
        bannerSlider.setAutoScroll(true);
        // Disables pull-to-refresh while the banner is being dragged or is settling.
        bannerSlider.setOnPageChangeListener(new BannerPageListener(this));
        listView.addHeaderView(bannerSlider);

        adapter.setItemClickListener(new RecommendArticleClickListener(this));
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (bannerSlider != null) {
            bannerSlider.startAutoScroll();
        }
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        if (bannerSlider != null) {
            bannerSlider.stopAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerSlider != null) {
            bannerSlider.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the fragment is visible to the user, so a hidden tab does not
        // auto-scroll.
        if (userVisible && bannerSlider != null) {
            bannerSlider.startAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view starts again from the first page.
        lastTime = null;
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        // Runs on the worker. A response that is not ok, or a RequestException, leaves the
        // slider's banners unchanged.
        if (msg.what == 125) {
            try {
                BannerListResponse response = ResultParser.getForResult(
                        ApiUrls.infoBannerUrl(), BannerListResponse.class);
                if (response.isOk()) {
                    sendUiMessageWithData(126, response);
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } else {
            super.handleWorkerMessage(msg);
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        if (msg.what == 126) {
            BannerItem[] banners = ((BannerListResponse) msg.obj).getBanners();
            // Skipped when no slider has been created.
            if(bannerSlider != null) {
                bannerSlider.setBanners(banners);
                bannerSlider.setOnItemClickListener(new BannerClickListener(getActivity()));
            }
        } else {
            super.handleUiMessage(msg);
        }
    }

    protected NewsListResponse requestFirstPage() throws RequestException {
        // Queues the banner fetch next to the article request.
        sendEmptyWorkerMessage(125);
        return fetchArticlePage();
    }

    protected NewsListResponse requestRefreshPage() throws RequestException {
        // A refresh restarts from the first page.
        lastTime = null;
        sendEmptyWorkerMessage(125);
        return fetchArticlePage();
    }

    protected NewsListResponse requestMorePage() throws RequestException {
        return fetchArticlePage();
    }

    private NewsListResponse fetchArticlePage() throws RequestException {
        String url = ApiUrls.infoListUrl();

        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("time", lastTime);
        // Every call sends size 20 and type 0 along with the current cursor.
        params.put("size", 20);
        params.put("type", 0);
        NewsListResponse response = ResultParser.postForResult(
                url, params, NewsListResponse.class);

        // A RequestException from postForResult propagates before this line and leaves the cursor
        // unchanged.
        lastTime = response.getLastTime();
        return response;
    }
}
