/*
 * Supplies centred grey text views, one per string, to a TosGallery wheel picker. Each view is a
 * WheelTextView filling the parent's width at a fixed height, with optional padding of a tenth of
 * the screen width on one side. getItem builds a new view through getView with nothing to reuse
 * instead of returning the string.
 */
package com.cydavo.app.user;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydavo.android.wheel.TosGallery;
import com.cydavo.android.wheel.WheelTextView;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.common.utils.ScreenUtils;

public class WheelTextAdapter extends BaseAdapter {

    /**
     * Given in dp and turned into pixels by the constructor, so it holds pixels once construction
     * ends.
     */
    int itemHeight = 40; 
    private Context context;

    // Items
    String items[] = null;

    //margin左右像素
    private int paddingSide = -1; 
    // 当paddingSide=1时，左margin像素padding; paddingSide=2时，右margin像素padding
    private int padding;
    
    //屏幕宽度
    private int width;
    
    @Override
    public Object getItem(int position) {
        // Returns a newly built view rather than the string, so each call creates another
        // WheelTextView.
        return getItemView(position);
    }

    /**
     * Constructor
     */
    public WheelTextAdapter(Context context, String[] items) {
        this.context = context;
        itemHeight = AppUtils.dpToPx(context, itemHeight);
        this.items = items;
        width = ScreenUtils.getScreenSize(context)[0];
        // Example: a screen 1080 pixels wide gives 108 pixels of padding.
        padding = (int) (width/10f);
    }
    
    @Override
    public int getCount() {
        // A null items array yields an empty list.
        if (items != null) return items.length;
        return 0;
    }
    
    /**
     * Padding is applied only when getView builds a new view, so this must be called before views
     * exist; 1 pads the left, 2 the right, and any other value, including the default -1, pads
     * neither.
     */
    public void setPaddingSide(int paddingSide){
    	this.paddingSide = paddingSide;
    }
    
    public View getItemView(int index) {
        	return getView(index, null, null);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WheelTextView wheelTextView = null;
        View view = convertView;
        // Only a newly created view gets size, colour, padding and gravity; a passed convertView
        // is cast to WheelTextView and only has its text replaced.
        if (view == null) {
            wheelTextView = new WheelTextView(context);
            TosGallery.LayoutParams params = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            wheelTextView.setLayoutParams(params);
            view = wheelTextView;
            wheelTextView.setTextSize(20.0F);
            wheelTextView.setTextColor(Color.GRAY);
            if( paddingSide == 1){
            	wheelTextView.setPadding(padding, 0, 0, 0);
            }else if( paddingSide == 2){
            	wheelTextView.setPadding(0, 0, padding, 0);
            }
            wheelTextView.setGravity(Gravity.CENTER);
        }
        // The position must lie within items, or an ArrayIndexOutOfBoundsException is thrown.
        String text = items[position];
        if(wheelTextView == null){
        	wheelTextView = (WheelTextView)view;
        }
        wheelTextView.setText(text);
        return view;
    }
}
