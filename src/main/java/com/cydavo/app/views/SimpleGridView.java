/*
 * A non-scrolling vertical LinearLayout that builds one view for each adapter item in a single
 * pass, without recycling. It reports item clicks through its own listener interface, passing the
 * item position.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不可以滚动的轻量级gridview
 */
public class SimpleGridView extends LinearLayout {
    
    private int itemCount = 0;
    private OnItemClickListener listener;
    private ListAdapter adapter;

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // These default params may be replaced by the parent's params when the view is added.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    public SimpleGridView(Context context) {
        this(context, null);
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Each call clears the old item views and builds fresh ones with no convertView, so an adapter
     * change needs another call to setAdapter.
     */
    public void setAdapter(ListAdapter adapter_) {
        removeAllViews();
        itemCount = adapter_.getCount();
        adapter = adapter_;
        for(int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            view.setOnClickListener(new ItemClickListener(i));
            addView(view, i);
        }
    }
    
    class ItemClickListener implements OnClickListener {
        
        private int position;
        
        public ItemClickListener(int position) {
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            if(listener != null) {
                // The id passed on is the clicked view's id, not the adapter's item id.
                listener.onItemClick(SimpleGridView.this, v, position, v.getId());
            }
        }
        
    }
    
    public static interface OnItemClickListener {
        void onItemClick(View parent, View view, int position, long id);
    }
    
}
