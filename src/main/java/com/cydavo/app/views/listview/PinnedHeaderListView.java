/*
 * Paints a copy of the current section's header over the top of the list, using an adapter that
 * must implement SectionAdapter. The view is its own scroll and touch listener: onScroll finds the
 * section of the first visible data row, gets or reuses its header from getGroupView, measures it
 * and sets headerOffset so the next header pushes it up, and dispatchDraw paints it at that
 * offset. Touches in the pinned band are intercepted, and a tap there clicks the header child
 * under the finger. Listeners set from outside are stored and called first rather than replacing
 * these.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydavo.app.views.listener.SafeItemClickListener;

import java.lang.reflect.Field;

/**
 * 带“置顶标题（sticky section header）”功能的ListView控件
 */
public class PinnedHeaderListView extends ListView implements
	View.OnTouchListener, AbsListView.OnScrollListener {

    //adapter
    public interface SectionAdapter {

	//获取position所在的标题section
	public abstract int getSectionForPosition(int position);

	//获取标题section在列表中的position
	public abstract int getPositionForSection(int sectionId);

	//判断position位置的数据是不是标题
	public abstract boolean isSectionHeader(int position);

	//创建标题部分的view
	public abstract View getGroupView(
		int position, View ConvertView, ViewGroup parent);

	//获取数据的总元素个数
	public abstract int getCount();

    }

    //监听器可以根据不同的section id来判读哪个section的元素被点击了，以做相应的reply
    public abstract static class PinnedItemClickListener extends SafeItemClickListener {
	@Override
	public void onItemClicked(AdapterView parent, View view, int position, long id) {
	    // List positions include the list's header views; subtracting them gives a data index,
	    // e.g. 5 with one header view becomes 4. A negative result is a tap on a header view and
	    // is ignored.
	    if (parent instanceof ListView) {
		position -= ((ListView) parent).getHeaderViewsCount();
	    }
	    if (position < 0) {
		return;
	    }

	    BaseExpandableAdapter adapter = null;

	    // ListView wraps the data adapter in HeaderViewListAdapter when header or footer views
	    // exist, so it is unwrapped; either way it must be a BaseExpandableAdapter or the cast
	    // throws ClassCastException.
	    if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
		adapter = (BaseExpandableAdapter) ((HeaderViewListAdapter) parent
			.getAdapter()).getWrappedAdapter();
	    } else {
		adapter = (BaseExpandableAdapter) parent.getAdapter();
	    }
	    int sectionId = adapter.getSectionForPosition(position);
	    int positionInSection = adapter.getItemIndexInSection(position);

	    //-1表示点击的是标题
	    if (positionInSection == -1) {
		onSectionHeaderClick(parent, view, sectionId, id);
	    } else {
		onSectionItemClick(parent, view, sectionId, positionInSection, id);
	    }
	}

	public abstract void onSectionHeaderClick(AdapterView parent, View view, int sectionId, long id);

	public abstract void onSectionItemClick(AdapterView parent, View view, int sectionId, int positionInSection, long id);
    }

    public abstract static class SectionItemLongClickListener implements AdapterView.OnItemLongClickListener {
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
	    // Same mapping as the click listener; returning false leaves a long press on a list header
	    // view unconsumed.
	    if (parent instanceof ListView) {
		position -= ((ListView) parent).getHeaderViewsCount();
	    }
	    if (position < 0) {
		return false;
	    }

	    BaseExpandableAdapter adapter = null;
	    if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
		adapter = (BaseExpandableAdapter) ((HeaderViewListAdapter) parent
			.getAdapter()).getWrappedAdapter();
	    } else {
		adapter = (BaseExpandableAdapter) parent.getAdapter();
	    }
	    int sectionId = adapter.getSectionForPosition(position);
	    int positionInSection = adapter.getItemIndexInSection(position);

	    if (positionInSection == -1) {
		return onSectionHeaderLongClick(parent, view, sectionId, id);
	    } else {
		return onSectionItemLongClick(parent, view, sectionId, positionInSection, id);
	    }
	}

	public abstract boolean onSectionItemLongClick(
		AdapterView parent, View view, int sectionId, int positionInSection, long id);

	public abstract boolean onSectionHeaderLongClick(
		AdapterView parent, View view, int sectionId, long id);
    }

    //适配器：作为属性引用，这样就可以在构造函数外，调用adapter的方法了
    private SectionAdapter adapter;

    //当前pinned标题在列表中的位置，用于判断是否可以复用pinned标题view
    private int currentSectionId = 0;

    //上次测量过的pinned标题对应的section
    private int pinnedSectionPosition = 0;

    //标题view对应的高度偏移量。主要是为了pinned标题被下一个标题“顶起来”的效果
    private float headerOffset;

    //pinnedHeader放置的是真实的pinned的标题view
    private View pinnedHeader;

    //是否启用置顶标题
    private boolean pinnedEnabled = true;

    /**
     * Saved in onMeasure for measuring the pinned header; before the first onMeasure it is 0,
     * which is MeasureSpec.UNSPECIFIED.
     */
    private int widthMode;  //widthMode和heightMode都是measure spec的一部分
    private int heightMode;

    float touchDownX;  //action_down时touch点的x坐标
    float touchDownY;  //action_down时touch点的y坐标
    int touchSlop;  //The distance a touch can wander before we think the user is scrolling in dips
    /**
     * Set by a down inside the pinned band and cleared once a move passes touchSlop; ACTION_UP
     * clicks only while it is true.
     */
    boolean pressedOnHeader;  //当前的action_down事件是否在pinned标题上发生

    private float lastY = -1.0F;

    /**
     * Filled by the overridden setter and called before this view's own touch handling; its return
     * value is ignored.
     */
    private View.OnTouchListener userTouchListener = null;
    private AbsListView.OnScrollListener userScrollListener;

    public PinnedHeaderListView(Context context) {
	super(context);
	// super is needed because this class's setOnScrollListener only stores the listener; the view
	// itself must stay registered so onScroll runs and forwards.
	super.setOnScrollListener(this);
	super.setOnTouchListener(this);
	init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attributeSet) {
	super(context, attributeSet);
	super.setOnScrollListener(this);
	super.setOnTouchListener(this);
	init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attributeSet, int defStyle) {
	super(context, attributeSet, defStyle);
	super.setOnScrollListener(this);
	super.setOnTouchListener(this);
	init();
    }

    private void init() {
	setCacheColorHint(0);
	setFadingEdgeLength(0);

	//通过反射把分割线高度设为1，并去掉分割线drawable
	try {
	    // Writes ListView's private divider fields by reflection; if a field is missing or
	    // inaccessible, the exception is printed and init continues with the normal divider.
	    Field mDividerHeight = ListView.class.getDeclaredField("mDividerHeight");
	    mDividerHeight.setAccessible(true);
	    mDividerHeight.set(this, 1);
	    Field mDivider = ListView.class.getDeclaredField("mDivider");
	    mDivider.setAccessible(true);
	    mDivider.set(this, null);
	} catch (NoSuchFieldException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	}

	//设置透明背景的selector
	setSelector(new ColorDrawable(0));

	setVerticalScrollBarEnabled(false);

	// 判定是否为滑动的阈值
	touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setPinnedEnabled(boolean enable) {
	pinnedEnabled = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
	// Drops the header built from the old adapter so it is not drawn over new data; the cast
	// throws ClassCastException unless the adapter implements SectionAdapter.
	pinnedHeader = null;
	this.adapter = (SectionAdapter) adapter;
	super.setAdapter(adapter);
    }

    @Override
    public void onScroll(
	    AbsListView view, int firstVisibleItemIndex, int visibleItemCount, int totalItemCount) {
	//外部类调用PinnedHeaderListView.setOnScrollListener()方法设置的
	if (userScrollListener != null) {
	    userScrollListener.onScroll(view, firstVisibleItemIndex, visibleItemCount, totalItemCount);
	}

	// Pinning runs only with data, with pinning enabled, and once every list header view has
	// scrolled off the top.
	if (adapter != null && adapter.getCount() != 0 && pinnedEnabled
		&& firstVisibleItemIndex >= getHeaderViewsCount()) {
	    int numItems = visibleItemCount;
	    // E.g. 2 header views and first visible position 7 give data index 5.
	    int firstItem = firstVisibleItemIndex - getHeaderViewsCount();
	    int currentSectionTmp = adapter.getSectionForPosition(firstItem);
	    // currentSectionId holds the start position of the last pinned section; when it equals
	    // pos, pinnedHeader is offered to getGroupView for reuse, so rows 10 to 14 of a section
	    // starting at 10 share one view.
	    int pos = adapter.getPositionForSection(currentSectionTmp);

	    //if true，说明不需要重构pinned标题，而使用原来的即可
	    View convertView = currentSectionId == pos ? pinnedHeader : null;
	    pinnedHeader = getSectionHeaderView(currentSectionTmp, convertView);
	    measureAndLayoutHeader(pinnedHeader);

	    //更新id
	    currentSectionId = pos;

	    headerOffset = 0.0f;

	    //下一个标题顶到pinned标题时，pinned标题随之上移
	    for (int i = firstItem; i < firstItem + numItems; i++) {
		if (adapter.isSectionHeader(i)) {
		    // Child index i - firstItem maps data index i to its row, since both count from the
		    // first visible row.
		    View header = getChildAt(i - firstItem);
		    float headerTop = header.getTop();
		    float pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
		    header.setVisibility(View.VISIBLE);
		    // A header whose top is between 0 and the pinned height pushes the pinned copy up: a
		    // pinned height of 60 and a 60-tall header with its top at 40 give headerOffset 40 -
		    // 60 = -20, so the copy is drawn from -20 to 40. A header at or above the top is
		    // hidden because the pinned copy stands in for it.
		    if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
			headerOffset = headerTop - header.getHeight();
		    } else if (headerTop <= 0) {
			//已滚出顶部的标题由pinned标题代替显示
			header.setVisibility(View.INVISIBLE);
		    }
		}
	    }
	    //保证标题被移动的平滑
	    invalidate();
	} else {
	    // Without pinning, every visible row is made visible again, restoring headers hidden while
	    // pinned.
	    pinnedHeader = null;
	    //不设置，则不会被恢复
	    headerOffset = 0.0f;
	    for (int i = firstVisibleItemIndex; i < firstVisibleItemIndex + visibleItemCount; i++) {
		View child = getChildAt(i - firstVisibleItemIndex);
		if (child != null) {
		    child.setVisibility(View.VISIBLE);
		}
	    }
	}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	if (userScrollListener != null) {
	    userScrollListener.onScrollStateChanged(view, scrollState);
	}
    }

    /**
     * position is a section index here, since onScroll passes currentSectionTmp. The header is
     * measured when its section differs from the last measured one or when no view was offered for
     * reuse.
     */
    private View getSectionHeaderView(int position, View convertView) {
	//pinnedSectionPosition初始化为0
	boolean flag = position != pinnedSectionPosition || convertView == null;
	View header = adapter.getGroupView(position, convertView, this);
	if (flag) {
	    measureAndLayoutHeader(header);
	    pinnedSectionPosition = position;
	}
	return header;
    }

    /**
     * The header is not a child of the list, so it is measured and laid out at the origin by hand,
     * and only when it requests layout; a positive layout-param height is used exactly, and any
     * other height is measured unconstrained.
     */
    private void measureAndLayoutHeader(View view) {
	//1、确定view的宽高
	if (view.isLayoutRequested()) {
	    int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
	    int heightSpec;
	    ViewGroup.LayoutParams params = view.getLayoutParams();
	    if (params != null && params.height > 0) {
		heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
	    } else {
		heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	    }
	    view.measure(widthSpec, heightSpec);
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	// Drawn after the children so the header covers them, shifted by headerOffset (zero or
	// negative) and clipped to its measured height.
	super.dispatchDraw(canvas);
	if (adapter != null && pinnedEnabled && pinnedHeader != null) {
	    int i = canvas.save();
	    //Translate the current transformation matrix to the new coordinate system
	    canvas.translate(0.0F, headerOffset);
	    //剪切画布
	    canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
	    pinnedHeader.draw(canvas);
	    //恢复画布状态
	    canvas.restoreToCount(i);
	}
    }

    /**
     * 这个setOnScrollListener()方法是外部调用的
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
	// Only stored, never registered with ListView; onScroll and onScrollStateChanged forward to
	// it.
	userScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	widthMode = MeasureSpec.getMode(widthMeasureSpec);
	heightMode = MeasureSpec.getMode(heightMeasureSpec);
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSectionClickListener(PinnedItemClickListener listener) {
	super.setOnItemClickListener(listener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	//调用外部重写的onTouch()（外部设置了的话）
	if (userTouchListener != null) {
	    userTouchListener.onTouch(v, event);
	}

	switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN: {
		// save the x and y
		touchDownX = event.getX();
		touchDownY = event.getY();
		// A press in the band is consumed so the following move and up events arrive here; the
		// band starts at y = 0 and does not follow headerOffset.
		if (pinnedHeader != null && touchDownY <= pinnedHeader.getHeight()) {
		    pressedOnHeader = true;

		    return pressedOnHeader;
		}

		break;
	    }

	    case MotionEvent.ACTION_UP: {
		if (pinnedHeader != null && touchDownY <= pinnedHeader.getHeight()) {

		    if (event.getY() < pinnedHeader.getHeight() && pressedOnHeader) {

			int viewX = 0;

			//y is seem as constance
			int viewY = 0;

			//找到按下位置所在的标题子view并执行点击
			for (int i = 0; i < ((ViewGroup) pinnedHeader).getChildCount(); i++) {
			    View view = ((ViewGroup) pinnedHeader).getChildAt(i);
			    if (view != null) {
				int w = view.getWidth();
				int h = view.getHeight();
				int sumWidth = viewX + w;

				if (view.getVisibility() == View.VISIBLE && touchDownX > viewX && touchDownX < sumWidth && touchDownY > viewY && touchDownY < viewY + h) {
				    view.performClick();
				    touchDownX = 0;
				    touchDownY = 0;

				    //item clicked
				    return true;
				} else {
				    viewX += w;
				}
			    }
			}
		    }
		}
		break;
	    }

	    case MotionEvent.ACTION_MOVE: {
		float nowX = event.getX();
		float nowY = event.getY();
		int deltaX = (int) (touchDownX - nowX);
		int deltaY = (int) (touchDownY - nowY);
		// Within touchSlop on both axes the gesture is still a tap and is consumed; with a slop of
		// 16, moving 10 across and 20 down is a swipe and gets normal list handling.
		if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
		    //we didn't consider this as swipe
		    pressedOnHeader = true;
		    return true;
		} else {
		    //we considered it as swipe event
		    pressedOnHeader = false;
		    return super.onTouchEvent(event);
		}
	    }

	    default:
		break;
	}

	return super.onTouchEvent(event);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
	return super.performItemClick(view, position, id);
    }

    //在pinned标题上的事件由本控件拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// Taking touches in the band keeps rows under the pinned header from reacting; without a
	// pinned header, interception is normal.
	if (pinnedHeader != null && ev.getY() <= pinnedHeader.getHeight()) {
	    return true;
	}

	return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
	userTouchListener = listener;
    }

}
