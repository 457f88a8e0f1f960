package com.cydavo.app.utils;

/**
 * View injection under the name some lists use; injectViews lives in ViewInjector2.
 */
public class ViewInjectUtils extends ViewInjector2 {
}
