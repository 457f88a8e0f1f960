package com.cydavo.app.utils;

/**
 * Keyword highlighting under the name the search lists use; highlightKeyword lives in UiHelper.
 */
public class HighlightUtils extends UiHelper {
}
