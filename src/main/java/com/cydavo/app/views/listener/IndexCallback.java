package com.cydavo.app.views.listener;

/**
 * 索引回调
 */
public interface IndexCallback {
    
    /**
     * @param index
     */
    public void onIndexSelected(int index);
}
