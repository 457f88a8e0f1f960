package com.cydavo.common.utils;

/**
 * The log helpers under the name some screens use; all of them live in Logger.
 */
public class LogUtil extends Logger {
}
