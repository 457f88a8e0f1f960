/*
 * Draws a vertical list of reviews inside one custom view and turns touches into avatar, link or
 * text clicks. Each review has a square avatar on the left, wrapped body text beside it and a time
 * line below that text. setReviews builds ReviewItem records that all start with the shared
 * default avatar. onMeasure then creates their text layouts and heights, and onDraw paints them
 * and records each item's top, which the touch handling uses to find the pressed item. Avatar
 * loading starts only after the first draw, and each loaded bitmap is matched back to its item by
 * a key ending in "#" plus the item index.
 */
package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydavo.R;
import com.cydavo.app.entry.Status;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.common.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PointReviewView extends View implements ImageLoaderUtils.ImageLoadListener{
	
	/**
	 * Decoded once and shared by every instance; each item shows it until its own bitmap arrives.
	 */
	private static Bitmap defaultAvatar;
	/**
	 * Holds ReviewItem objects; stays null until the first setReviews call with a non-empty array.
	 */
	private List items;
	
	private int avatarSize;
	private int itemSpacing;
	private int textGap;
	private int contentSpacing;
	private int minItemHeight;
	private int imageRadius;
	private int bgColor;
	/**
	 * Height of one line of the time text (font bottom minus top); onMeasure reserves it in every
	 * item for the time line.
	 */
	private int lineHeight;
	
	private TextPaint titlePaint;
	private TextPaint bodyPaint;
	private Paint highlightPaint;
	private int highlightColor;
	
    private Rect textRect;
    private Rect avatarRect;
    
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageSize imageSize;
	/**
	 * Maps an item index to the load key last requested for it, so onImageLoaded can drop any
	 * bitmap whose key no longer matches that index.
	 */
	private SparseArray loadedKeys;
	
	/**
	 * Item under the last ACTION_DOWN; the link-highlight cleanup and ACTION_UP both work on it.
	 */
	private ReviewItem currentItem;
	
	/**
	 * Set on ACTION_DOWN over a non-empty list and cleared on release, cancel or a move past touch
	 * slop; ACTION_UP fires a click only while it is still set.
	 */
	private volatile boolean touchPending = false;
	/**
	 * Set when the press lands in an item's text area; while it is set, onDraw paints the
	 * highlight colour behind the body of the item at pressedIndex.
	 */
	private volatile boolean textClickValid = false;
	private int pressedIndex = -1;
	private float touchDownX;
	private float touchDownY;
	private TextClickRunnable textClickTask;
	
	/**
	 * Created once and reused; it is attached to the pressed link's text range on ACTION_DOWN and
	 * removed when the gesture ends.
	 */
	private static BackgroundColorSpan highlightSpan;
	
	private boolean enabled = true;
	/**
	 * Cleared by setReviews and set at the end of onDraw; ImageLoadRunnable waits for it because
	 * onImageLoaded needs the itemTop values that onDraw records.
	 */
	private boolean drawn = false;
	private OnTextClickListener textClickListener;
	private OnAvatarClickListener avatarClickListener;
	private ViewConfiguration viewConfig;
	/**
	 * Upper bound on how many reviews setReviews turns into items; the default has no practical
	 * limit.
	 */
	private int maxItems = Integer.MAX_VALUE;
	private boolean spanHighlighted = false;
	
	public PointReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads attributes by index within the PointReviewView styleable; each default is in
		// pixels.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PointReviewView);
		int titleColor = ta.getColor(1, Color.BLACK);
		int titleTextSize = ta.getDimensionPixelSize(2, 20);
		int bodyColor = ta.getColor(3, Color.LTGRAY);
		int bodyTextSize = ta.getDimensionPixelSize(4, 20);
		avatarSize = ta.getDimensionPixelSize(5, 35);
		itemSpacing = ta.getDimensionPixelSize(6, 10);
		textGap = ta.getDimensionPixelSize(7, 10);
		contentSpacing = ta.getDimensionPixelSize(8, 10);
		minItemHeight = ta.getDimensionPixelSize(9, 5);
		imageRadius = ta.getDimensionPixelOffset(0, 5);
		bgColor = ta.getColor(11, Color.BLACK);
		ta.recycle();
		
		titlePaint = new TextPaint();
		bodyPaint = new TextPaint();
		highlightPaint = new Paint();
		
		titlePaint.setTextSize(titleTextSize);
		titlePaint.setColor(titleColor);
		titlePaint.setAntiAlias(true);
		bodyPaint.setTextSize(bodyTextSize);
		bodyPaint.setColor(bodyColor);
		bodyPaint.setAntiAlias(true);
		
		if (defaultAvatar == null) {
			defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.user_avatar_default_large);
		}
		
		avatarRect = new Rect();
		textRect = new Rect();
		
		Paint.FontMetricsInt metrics = bodyPaint.getFontMetricsInt();
		lineHeight = metrics.bottom - metrics.top;
		viewConfig = ViewConfiguration.get(context);
		displayOptions = ImageLoaderUtils.getDisplayOptions(imageRadius);
		imageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(avatarSize, avatarSize);
		loadedKeys = new  SparseArray();
		if (highlightSpan == null) {
			highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.link_text_bg_color));
		}
	}

	/**
	 * Only read by setReviews, so a new limit applies from the next setReviews call.
	 */
	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	public void setOnAvatarClickListener(OnAvatarClickListener listener) {
		avatarClickListener = listener;
	}
	
	public void setOnTextClickListener(OnTextClickListener listener) {
		textClickListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The translate before the first save is never undone, so item origins accumulate down the
		// canvas. For example, with itemHeight 60 and itemSpacing 10, the second item is drawn at
		// y 70. The three restores at the end unwind the saves made inside each item.
		if (!enabled) return;
		if (items == null || items.isEmpty()) return;
		
		Logger.debug("PointReviewView", "onDraw .... .... ");
		int itemTop = 0;
		int dy = 0;
		for (int i=0; i<items.size(); i++) {
			ReviewItem item = (ReviewItem) items.get(i);
			// itemTop is only written here, so hit testing in dispatchTouchEvent uses the
			// positions from the most recent draw.
			item.itemTop = itemTop;
			//translate
			canvas.translate(0,dy);
			
			// draw avatar
			avatarRect.top = 0;
			avatarRect.left = 0;
			avatarRect.right = avatarRect.left + avatarSize;
			avatarRect.bottom = avatarRect.top + avatarSize;
			canvas.drawBitmap(item.avatar, null, avatarRect, null);
			canvas.save();
			
			//draw content
			int dx = avatarSize + textGap;
			avatarRect.top = 0;
			avatarRect.left = avatarSize + textGap;
			avatarRect.right = item.bodyLayout.getWidth();
			avatarRect.bottom = item.bodyLayout.getHeight();
			
			// The rectangle is always drawn; only its colour changes, and it becomes transparent
			// when this item is not the pressed one.
			if (textClickValid && pressedIndex == i) {
				highlightPaint.setColor(highlightColor);
			}else {
				highlightPaint.setColor(Color.TRANSPARENT);
			}
			canvas.drawRect(avatarRect, highlightPaint);
			canvas.translate(dx, 0);
			item.bodyLayout.draw(canvas);
			canvas.save();
			
			// The time line sits contentSpacing below the body text, in the same column as the
			// body.
			dy = item.bodyLayout.getHeight() + contentSpacing;
			canvas.translate(0, dy);
			item.subLayout.draw(canvas);
			
			//restore
			canvas.save();
			canvas.restore();
			canvas.restore();
			canvas.restore();
			
			itemTop += item.itemHeight + itemSpacing;
			dy = item.itemHeight + itemSpacing;
		}
		drawn = true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Always returns true, so this view consumes every gesture that starts on it and receives
		// the later events of that gesture.
		int action = event.getAction();
		// A link highlight added on ACTION_DOWN is removed as soon as the gesture ends, before
		// this event is handled.
		if (spanHighlighted && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			spanHighlighted = false;
			if (currentItem.bodyText != null) {
				currentItem.bodyText.removeSpan(highlightSpan);
			}
		}
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			pressedIndex = -1;
			Logger.debug("PointReviewView", "onDown X: "+ touchDownX +", touchDownY : "+touchDownY);
			if (items == null || items.isEmpty()) {
				break;
			}
			touchPending = true;
			// Picks the first item whose top is below the touch and whose next item's top is above
			// it, and otherwise falls back to the last item. For example, with tops 0, 70 and 140,
			// y 100 gives index 1 and y 200 gives index 2.
			if (items.size() == 1) {
				pressedIndex = 0;
			}else {
				pressedIndex = items.size() - 1;
				for (int i=0; i<items.size()-1; i++) {
					ReviewItem first = (ReviewItem) items.get(i);
					ReviewItem second = (ReviewItem) items.get(i+1);
					if (first.itemTop < touchDownY && touchDownY < second.itemTop) {
						pressedIndex = i;
						break;
					}
				}
			}
			
			if(textClickTask == null){
				textClickTask = new TextClickRunnable();
			}
			
			currentItem = (ReviewItem) items.get(pressedIndex);
			// A text press must fall within the item's height and to the right of the avatar
			// column; a link under the point gets highlighted at once.
			if (currentItem.itemTop <= touchDownY && touchDownY <= currentItem.itemTop + currentItem.itemHeight
					&& touchDownX > avatarSize) {
				textClickValid = true;
				ClickableSpan[] link = findClickableSpans(currentItem, touchDownX, touchDownY);
				if (link != null && link.length != 0) {
					Spannable spannable = currentItem.bodyText;
					spannable.setSpan(highlightSpan, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanHighlighted = true;
				}
			}
			
			// textRect is the pressed item's body area in view coordinates; invalidating it
			// redraws the press highlight or clears it.
			textRect.left = avatarSize + textGap;
			textRect.top = currentItem.itemTop;
			textRect.right = textRect.left + currentItem.bodyLayout.getWidth();
			textRect.bottom = textRect.top + currentItem.bodyLayout.getHeight();
			Logger.debug("PointReviewView", "onDown  isValidItemTextClick : " + textClickValid);
			// The highlight is painted after 50 ms and only if the press is still valid then, so a
			// touch that quickly becomes a scroll never shows it.
			postDelayed(textClickTask, 50);
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchPending) break;
			
			float moveY = event.getY();
			// Only vertical distance from the down point is compared with the touch slop.
			if (Math.abs(touchDownY - moveY) > viewConfig.getScaledTouchSlop()) {
				touchPending = false;
				textClickValid = false;
				invalidateRect(textRect);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchPending) {
				touchPending = false;
				textClickValid = false;
				// Uses the down coordinates, not the up ones. A press inside the avatar square
				// reports an avatar click; otherwise the first clickable span under the point gets
				// onClick, and only when there is none is the text listener told the index.
				currentItem = (ReviewItem) items.get(pressedIndex);
				if (currentItem.itemTop <= touchDownY && touchDownY <= currentItem.itemTop + avatarSize
						&& touchDownX <= avatarSize) {
					if (avatarClickListener != null) {
						avatarClickListener.onAvatarClick(pressedIndex);
					}
				}else {
					invalidateRect(textRect);
					ClickableSpan[] link = findClickableSpans(currentItem, touchDownX, touchDownY);
					if (link != null && link.length != 0) {
						Logger.debug("PointReviewView", " click a link ...");
						link[0].onClick(this);
					}else if (textClickListener != null) {
						textClickListener.onTextClick(pressedIndex);
					}
				}
			}
			Logger.debug("PointReviewView", "onUp X: "+ touchDownX +", touchDownY : "+touchDownY);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchPending = false;
			textClickValid = false;
			invalidateRect(textRect);
			Logger.debug("PointReviewView", "onCancle X: "+ touchDownX +", touchDownY : "+touchDownY);
			break;
		}
		return true;
	}
	
	/**
	 * Converts view coordinates into body-layout coordinates by removing the item's top and the
	 * avatar plus gap. For example, x 150 with avatarSize 35 and textGap 10 becomes 105. It
	 * returns the clickable spans that cover the character at that spot, which may be an empty
	 * array.
	 */
	private ClickableSpan[] findClickableSpans(ReviewItem item, float x, float y) {
		Layout textLayout = item.bodyLayout;
		int lineIndex = textLayout.getLineForVertical((int) (y - item.itemTop));
		int offset = textLayout.getOffsetForHorizontal(lineIndex, (int) (x - avatarSize - textGap));
		return item.bodyText.getSpans(offset, offset, ClickableSpan.class);
	}
	
	private void invalidateRect(Rect rectArea) {
		invalidate(rectArea);
	}

	/**
	 * Runs 50 ms after ACTION_DOWN and redraws the text area only if the press has not been
	 * cancelled or moved by then.
	 */
	private class TextClickRunnable implements Runnable{
		@Override
		public void run() {
			if (textClickValid) {
				invalidateRect(textRect);
			}
		}
	}
	
	/**
	 * Checks every 50 ms until the first draw has happened, then starts all avatar loads.
	 */
	class ImageLoadRunnable implements Runnable{
		@Override
		public void run() {
			if (drawn) {
				loadImages();
			}else {
				postDelayed(this, 50);
			}
		}
	}
	
	/**
	 * A null or empty array only requests layout and a redraw. Otherwise old items and load keys
	 * are discarded, and at most maxItems new items are built with the default avatar.
	 */
	public void setReviews(Status.Comment[] reviews) {
		drawn = false;
		if (reviews == null || reviews.length == 0) {
			requestLayout();
			invalidate();
			return;
		}
		if (items == null) {
			items = new ArrayList();
		}else {
			items.clear();
			loadedKeys.clear();
		}
		int showReviewsCount = (reviews.length > maxItems ? maxItems : reviews.length);
		for (int i=0; i<showReviewsCount; i++) {
			Status.Comment p = reviews[i];
			ReviewItem review = new ReviewItem();
			items.add(review);
			review.subText = new SpannableStringBuilder(DateUtils.formatTime(p.time));
			if (p.writer != null) {
				review.imageUrl = p.writer.picture;
			}
			review.avatar = defaultAvatar;
			// An existing SpannableStringBuilder is used as-is, so its spans stay attached, and
			// the highlight span is later added to that same object.
			review.bodyText = (p.content instanceof SpannableStringBuilder ? (SpannableStringBuilder)p.content: new SpannableStringBuilder(p.content));
		}
		requestLayout();
		invalidate();
		
		postDelayed(new ImageLoadRunnable(), 50);
	}
	
	/**
	 * The key appends "#" and the item index to the URL, so the same picture URL at two positions
	 * gets separate keys and separate callbacks.
	 */
	void loadImages() {
		if (items != null && !items.isEmpty()) {
			for (int i=0; i<items.size(); i++) {
				ReviewItem item = (ReviewItem) items.get(i);
				if (item.imageUrl != null) {
					String key = item.imageUrl + "#" +i;
					loadedKeys.put(i, key);
					ImageLoaderUtils.loadImage(key, item.imageUrl, imageSize, this, displayOptions);
				}
			}
		}
	}
	
	/**
	 * Text layouts are built only for items that lack them, at width equal to parent width minus
	 * avatar and gap. Item height is the larger of body height plus contentSpacing plus lineHeight
	 * and avatarSize plus minItemHeight. For example, 80 + 10 + 24 = 114 beats 35 + 5 = 40. The
	 * measured height adds itemSpacing between items but not after the last, and the height spec
	 * is ignored.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!enabled)return;
		if (items == null || items.isEmpty()) {
			setMeasuredDimension(0, 0);
			return;
		}
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		int height = 0;
		int extraHeight = lineHeight; 
		int titleWidth = (parentWidth - avatarSize - textGap);
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ReviewItem item = (ReviewItem) iterator.next();
			if (item.bodyLayout == null) {
				item.bodyLayout = new DynamicLayout(item.bodyText, titlePaint, titleWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
			}
			if (item.subLayout == null) {
				item.subLayout = new DynamicLayout(item.subText, bodyPaint, titleWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
			}
			item.itemHeight = Math.max((item.bodyLayout.getHeight()+contentSpacing + extraHeight), avatarSize + minItemHeight);
			item.itemWidth = parentWidth;
			height += item.itemHeight;
		}
		setMeasuredDimension(parentWidth, height +  itemSpacing * (items.size() - 1));
	}
	
	/**
	 * position is the index of the clicked item in the displayed list.
	 */
	public static interface OnTextClickListener{
		void onTextClick(int position);
	}
	
	public static interface OnAvatarClickListener{
		void onAvatarClick(int position);
	}
	@Override
	public void onImageLoaded(String tag, String imageKey, Bitmap bitmap) {
		if(bitmap == null || imageKey == null) return;
		int position = Integer.valueOf(imageKey.substring(imageKey.lastIndexOf("#") +  "#".length()));
		// keys are stored by item index, so entries may be sparse
		String loadedKey = (String) loadedKeys.get(position);
		if (loadedKey == null || !loadedKey.equals(imageKey)) {
			return;
		}
		ReviewItem item = (ReviewItem) items.get(position);
		item.avatar = bitmap;
		avatarRect.top = item.itemTop;
		avatarRect.left = 0;
		avatarRect.right = avatarRect.left + avatarSize;
		avatarRect.bottom = avatarRect.top + avatarSize;
		invalidateRect(avatarRect);
	}
	
	/**
	 * itemTop is set in onDraw; itemHeight, itemWidth and both layouts are set in onMeasure.
	 */
	class ReviewItem{
		int itemTop;
		int itemWidth;
		int itemHeight;
		Bitmap avatar;
		String imageUrl;
		SpannableStringBuilder bodyText;
		SpannableStringBuilder subText;
		Layout bodyLayout;
		Layout subLayout;
	}
}
