package com.cydavo.android.scroll;

/**
 * A page under a shared header: it reports its scrolling to a {@link PageScrollListener}, and can
 * be scrolled so that its content starts where the header now ends.
 */
public interface PageScrollable {

    /**
     * The page passes its own index with each scroll it reports.
     */
    void setScrollListener(PageScrollListener listener);

    /**
     * Scrolls the page so that its content lines up below the header.
     *
     * @param position the height of the header still shown
     */
    void setScrollPosition(int position);
}
