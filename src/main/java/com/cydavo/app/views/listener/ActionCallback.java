/*
 * Callback interface with a single no-argument method, invoked when a client action happens.
 */
package com.cydavo.app.views.listener;

/**
 * 客户端动作回调
 */
public interface ActionCallback {
    
    public void onAction();
}
