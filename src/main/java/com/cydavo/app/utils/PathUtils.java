package com.cydavo.app.utils;

/**
 * The app's folders under the name some screens use; they are defined in AppConfig.
 */
public class PathUtils extends AppConfig {
}
