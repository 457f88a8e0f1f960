package com.cydavo.app.utils;

/**
 * View lookup under the name some screens use; find and findView live in ViewInjector2.
 */
public class ViewFinder extends ViewInjector2 {
}
