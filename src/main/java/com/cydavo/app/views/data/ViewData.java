/*
 * Plain serializable holder for a component's position, bounding rectangle, text and enabled flag,
 * with public fields set directly by callers.
 */
package com.cydavo.app.views.data;

import android.graphics.Rect;

import com.cydavo.app.entry.IEntity;

/**
 * 组件数据
 * 
 */
public class ViewData implements IEntity {

    private static final long serialVersionUID = 2275812071829717437L;
    public int x;
    public int y;
    public Rect bounds;
    public String text;
    public boolean enabled;
}
