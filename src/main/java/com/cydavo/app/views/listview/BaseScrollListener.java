package com.cydavo.app.views.listview;

import com.d.a.b.d_2;
import com.d.a.b.f.c_2;

public class BaseScrollListener extends c_2 {

    public BaseScrollListener() {
	// Every instance, including subclasses, passes the same fixed arguments to c_2.
	super(d_2.a(), false, true);
    }
}
