/*
 * Renders every group of an ExpandableListAdapter at once in a vertical LinearLayout. Each group
 * view is followed by its own child container, which starts visible but empty. A group's child
 * views are created from the adapter on its first click, and later clicks toggle the container
 * between visible and gone, telling an optional OnGroupToggleListener each time. layoutByGroup
 * maps each group view to its container and is read by setAdapter, collapseGroup and the per-group
 * click listeners.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;

import com.cydavo.app.utils.UiHelper;

import java.util.LinkedHashMap;

public class SimpleExpandableListView extends LinearLayout {
    
    /**
     * The raw map is keyed by the group View object, and lookups rely on the same instance that
     * was stored.
     */
    private LinkedHashMap layoutByGroup = new LinkedHashMap();  // 分组和子view组合
    private ExpandableListAdapter adapter;
    private Context context;
    private OnGroupToggleListener listener;
    
    public SimpleExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }
    
    public void setOnGroupToggleListener(OnGroupToggleListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter must be non-null. Every group view is created with no convertView and this view
     * as its parent, and gets its own click listener holding the group index.
     */
    public void setAdapter(ExpandableListAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View groupView = adapter.getGroupView(i, false, null, this);
            groupView.setOnClickListener(new GroupClickListener(i));
            LinearLayout layout = createChildContainer();
            layoutByGroup.put(groupView, layout);
            addView(groupView);
            addView(layout);
        }
    }
    
    /**
     * collapseGroup hides the container and resets the group's expanded flag so that its next
     * click expands it again. It does not call OnGroupToggleListener. A view that is not in the
     * map skips the hiding step.
     */
    public void collapseGroup(View groupView) {
        View childContainer = (View) layoutByGroup.get(groupView);
        if (childContainer != null) {
            childContainer.setVisibility(GONE);
        }
        OnClickListener listener = UiHelper.getOnClickListener(groupView);
        // Only a listener installed by setAdapter carries the expanded flag, so any other listener
        // is left alone.
        if(listener instanceof GroupClickListener) {
            ((GroupClickListener)listener).setExpanded(false);
        }
    }

    private LinearLayout createChildContainer() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setOrientation(VERTICAL);
        return layout;
    }
    
    /**
     * Holds the toggle state for one group: expanded tracks what the next click does, and
     * firstClick gates the one-time creation of child views.
     */
    class GroupClickListener implements OnClickListener {
    
        private boolean expanded = false;
        private boolean firstClick = true; // 是否是第一次点击
        private int groupPosition;
        
        public GroupClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }
        
        @Override
        public void onClick(View v) {
            LinearLayout layout = (LinearLayout)layoutByGroup.get(v);
            // Children are built only once, so later changes to the adapter's children are not
            // reflected in an already opened group.
            if (firstClick) { // 第一次点击,添加子view
                layoutByGroup.put(v, layout);
                int childCount = adapter.getChildrenCount(groupPosition);
                for (int index = 0; index < childCount; index++) {
                    View childView = adapter.getChildView(groupPosition, index, false, null, layout);
                    // 新创建的的childView还没有父view，因此也没有显示出来
                    if (null != childView && null == childView.getParent()) {
                        layout.addView(childView);
                    }
                }
                firstClick = false;
            }
            // Because the container starts visible, the first click makes the children appear by
            // adding them and then notifies onGroupExpanded.
            if(expanded) {  // 点击收起
                layout.setVisibility(GONE);
                if(listener != null) {
                    listener.onGroupCollapsed(v, groupPosition);
                }
            }else { // 点击展开
                layout.setVisibility(VISIBLE);
                if(listener != null) {
                    listener.onGroupExpanded(v, groupPosition);
                }
            }
            // The flag flips after the listener is notified, so inside the callback expanded still
            // holds the state from before the click.
            expanded = !expanded;
        }
        
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
        
    }
    
    public static interface OnGroupToggleListener {
        void onGroupExpanded(View groupView, int groupPosition);
        void onGroupCollapsed(View groupView, int groupPosition);
    }
    
}
