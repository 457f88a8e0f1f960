/*
 * Shows banner images in a ViewPager, with a translucent bar along the bottom holding the current
 * banner's title and a row of dots. setBanners installs the data and a fresh adapter, and the
 * adapter creates one ImageView with a placeholder per page and records it in imageViews.
 * selectPage updates the title and dots, and it loads the real image the first time a page is
 * selected after its view was created. Auto-scroll is a Handler message that reschedules itself,
 * advancing the pager every 5 seconds and wrapping to the first page; a touch pauses it on down
 * and restarts it on up. Tap listeners receive the BannerItem that is stored as the page view's
 * tag.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.BannerItem;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图滚动显示
 */
public class ImageSlider extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private int currentPosition;
	/**
	 * Passed to setOffscreenPageLimit, so up to 3 pages on either side of the current one keep
	 * their views.
	 */
	private int pageLimit = 3;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	/**
	 * ARGB colour of the info bar background.
	 */
	private int overlayColor = 0x99000000;

	ViewPager viewPager;
	private HorizotalDotView dotView;
	private TextView titleView;
	private RelativeLayout infoBar;

	private boolean autoScroll = false;
	private OnItemClickListener itemClickListener;
    OnItemSelectedListener selectedListener;
    ViewPager.OnPageChangeListener pageChangeListener;
	private Handler autoScrollHandler;

	private BannerItem[] banners;
	/**
	 * Page views by position, padded with nulls; an entry is cleared when its page is destroyed.
	 */
	private List imageViews;
	/**
	 * Records whether the banner image was already requested for the view at each position; the
	 * flag is reset when that view is re-created.
	 */
	private List loadedFlags;
	android.support.v4.view.PagerAdapter pagerAdapter;

	public ImageSlider(Context context) {
		this(context, null);
	}

	public ImageSlider(Context context, AttributeSet attr) {
		super(context, attr);
		
		this.context = context;
        Resources resources = this.context.getResources();
        
        // 创建ViewPager
        viewPager = new ViewPager(context);
        viewPager.setOffscreenPageLimit(pageLimit);
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // With no banners, getCount is 0, so no page is created before setBanners builds the lists
        // the adapter writes into.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // internalPageListener is set by a field initializer, which Java runs before this
        // constructor body, so it is not null here.
        viewPager.setOnPageChangeListener(internalPageListener);
        
        infoBar = new RelativeLayout(context);
        infoBar.setBackgroundColor(overlayColor);
        LayoutParams infoBarLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        infoBar.setLayoutParams(infoBarLayout);
        
        int padding = resources.getDimensionPixelSize(R.dimen.app_padding);
        int paddingVertical = padding / 2;
        infoBar.setPadding(padding, paddingVertical, padding, paddingVertical);
        
        // 圆点
        dotView = new HorizotalDotView(context);
        // The id lets the title's LEFT_OF rule keep the title to the left of the dots.
        dotView.setId(R.id.image_slider_dotview);
        LayoutParams dotViewLayouParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotViewLayouParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dotViewLayouParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        dotView.setLayoutParams(dotViewLayouParam);
        dotView.setSelectedColor(resources.getColor(R.color.white));
        dotView.setUnselectedColor(resources.getColor(R.color.gray));
        dotView.setSpacing(resources.getDimensionPixelSize(R.dimen.dot_view_gap));
        dotView.setDotRadius(resources.getDimensionPixelSize(R.dimen.dot_view_radius));
        infoBar.addView(dotView);
        
        titleView = new TextView(context);
        LayoutParams titleViewLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleViewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleViewLayoutParam.addRule(RelativeLayout.LEFT_OF, R.id.image_slider_dotview);
        titleViewLayoutParam.rightMargin = paddingVertical;

        titleView.setLayoutParams(titleViewLayoutParam);
        titleView.setTextColor(resources.getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_52));
        titleView.setSingleLine();
        // One line ending in an ellipsis, so a long title is cut to fit beside the dots.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        infoBar.addView(titleView);

        // 加到ImageSlider里面
        addView(viewPager);
        // Added after the pager, so the bar draws over the images.
        addView(infoBar);

        displayOptions = ImageLoaderUtils.createOptions(R.drawable.image_slider_default, 0);
        // The handler holds only the pager, not this view, and holds it weakly.
        autoScrollHandler = new AutoScrollHandler(viewPager);
    }
	
	// 处理自动滚动
    private static class AutoScrollHandler extends Handler {

        /**
         * Weak, so pending delayed messages do not keep the pager alive after it is dropped.
         */
        private WeakReference pagerRef;
        private static final int MSG_AUTO_SCROLL = 0x1111;

        AutoScrollHandler(ViewPager pager) {
            pagerRef = new WeakReference(pager);
        }

        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_SCROLL) {
                // Drops any other queued tick, so only one chain of scroll messages runs.
                removeMessages(MSG_AUTO_SCROLL);
                ViewPager pager = (ViewPager) pagerRef.get();
                if (pager != null) {
                    // The wrap count is the adapter's page count, the number of banners.
                    int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
                    if (count > 0) {
                        // 翻到下一页
                        int currPosition = pager.getCurrentItem();
                        // Example: 3 pages with current page 2 gives next page 0.
                        int nextPosition = (currPosition + 1) % count;
                        pager.setCurrentItem(nextPosition);
                        // Re-arms itself every 5 seconds while the pager exists and has pages.
                        sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 5000L);
                    }
                }
            }
        }
    }
    
    private ViewPager.OnPageChangeListener internalPageListener = new ImageSliderPageListener(this);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setAutoScroll(boolean enable) {
        autoScroll = enable;
    }

    public void stopAutoScroll() {
    	if (autoScroll) {
    		autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
    	}
    }

    public void startAutoScroll() {
        // Needs autoScroll on and at least two banners, because a single page has nowhere to
        // scroll to.
        if (!autoScroll || (banners == null || banners.length <= 1)) {
            return;
        }
        
        // Clearing first restarts the 5-second wait instead of starting a second chain.
        autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_AUTO_SCROLL, 5000L);
    }

    public void setBanners(BannerItem[] banners) {
        this.banners = banners;
        // A new adapter and new lists are built before the adapter is attached, so views and load
        // flags from earlier banners are not reused.
        pagerAdapter = new ImagePagerAdapter();
        imageViews = new ArrayList();
        loadedFlags = new ArrayList();
        viewPager.setAdapter(pagerAdapter);
        // Null or empty banners leave the title and dots as they were.
        if (banners != null && banners.length > 0) {
            titleView.setText(this.banners[0].getBannerTitle());
            dotView.setSelectedIndex(0);
            dotView.setCount(banners.length);
            if (banners.length > 1 && autoScroll) {
                autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
                autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_AUTO_SCROLL, 5000L);
            }
        }
    }

    void selectPage(int index) {
        currentPosition = index;
        // index must be a valid position in banners.
        final BannerItem item = this.banners[index];
        titleView.setText(item.getBannerTitle());
        dotView.setSelectedIndex(index);
        if (imageViews != null && index < imageViews.size()) {
        	ImageView imageView = (ImageView)imageViews.get(index);
        	// Example: after page 1 is destroyed and re-created, its flag is false again, so
        	// selecting it loads the image into the new view.
        	boolean loaded = ((Boolean) loadedFlags.get(index));
        	if (imageView != null && !loaded) {
        		// The real image is loaded only on selection; neighbouring pages keep the
        		// placeholder until they are selected.
        		ImageLoaderUtils.displayImage(imageView, item.getBannerImg(), displayOptions, null);
            	loadedFlags.set(index, true);
        	}
        }
        
        viewPager.setCurrentItem(index);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// A finger down pauses auto-scroll, and ACTION_UP re-arms it through startAutoScroll,
        	// which still checks the flag and the banner count.
        	autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
            break;

        case MotionEvent.ACTION_UP:
        	startAutoScroll();
            break;
        }
        // Events still reach the pager, so swiping works.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag is the BannerItem set in instantiateItem.
            itemClickListener.onItemClick(v, (BannerItem) v.getTag());
        }
    }

    private class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageSlider.this.context);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.image_slider_default);

            imageView.setTag(banners[position]);
            imageView.setOnClickListener(ImageSlider.this);
            
            // 添加到imageViews和loadedFlags
            while (imageViews.size() <= position) {
                // Pads the lists with null and false up to position, because pages can be created
                // out of order.
                imageViews.add(null);
                loadedFlags.add(false);
            }
            imageViews.set(position, imageView);
            // A new view always starts as not loaded, even if an earlier view at this position had
            // loaded its image.
            loadedFlags.set(position, false);
            
            container.addView(imageView);
            
            // 创建第一页时手动选中
        	if (position == 0 && viewPager.getCurrentItem() == 0) {
				// Sets up the title, dots and image for page 0 when that page is created while it
				// is the current item.
				selectPage(0);
		    }

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	Logger.info("ImageSlider", "destroyItem position : "+ position);
        	
        	ImageView imageView = (ImageView)object;
            container.removeView(imageView);
            // Only the view slot is cleared; the load flag is reset when instantiateItem runs
            // again for this position.
            int index = imageViews.indexOf(imageView);
            if (index >= 0) {
                imageViews.set(index, null);
            }
        }

        @Override
        public int getCount() {
            int count;
            if (banners != null) {
                count = banners.length;
            } else {
                count = 0;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // matches them.
            return arg0 == arg1;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, BannerItem item);

    }
    
    public interface OnItemSelectedListener {
        void onItemSelected(View view, int idx);
    }

}
