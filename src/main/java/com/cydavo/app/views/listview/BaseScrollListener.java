package com.cydavo.app.views.listview;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class BaseScrollListener extends PauseOnScrollListener {

    public BaseScrollListener() {
	// Every instance, including subclasses, passes the same fixed arguments to PauseOnScrollListener.
	super(ImageLoader.getInstance(), false, true);
    }
}
