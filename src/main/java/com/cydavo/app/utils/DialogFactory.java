package com.cydavo.app.utils;

/**
 * The toast and dialog helpers under the name some screens use; all of them live in ToastUtils.
 */
public class DialogFactory extends ToastUtils {
}
