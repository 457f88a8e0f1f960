package com.cydavo.app.views.listview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 在传统的adapter中嵌入section
 */
public abstract class BaseExpandableAdapter extends BaseAdapter implements PinnedHeaderListView.SectionAdapter {

    /** The section view type. */
    private static int sectionViewType = 0;

    /** The item view type. */
    private static int itemViewType = 0;

    /** The section index cache. */
    private SparseArray sectionIndexCache = new SparseArray();

    /** The item index cache. */
    private SparseArray itemIndexCache = new SparseArray();

    /** The section item count cache. */
    private SparseArray sectionItemCountCache = new SparseArray();

    /** The cached count. */
    private int cachedCount = -1;

    /** The cached section count. */
    private int cachedSectionCount = -1;

    /**
     * All caches are cleared before observers are notified, because the list reads getCount during
     * the notification. Stale caches would map positions to the wrong sections.
     */
    @Override
    public void notifyDataSetChanged() {
        this.sectionIndexCache.clear();
        this.itemIndexCache.clear();
        this.sectionItemCountCache.clear();
        this.cachedCount = -1;
        this.cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    /**
     * Performs the same cache reset as notifyDataSetChanged. Both paths must clear every cache.
     */
    @Override
    public void notifyDataSetInvalidated() {
        this.sectionIndexCache.clear();
        this.itemIndexCache.clear();
        this.sectionItemCountCache.clear();
        this.cachedCount = -1;
        this.cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }

    /**
     * The flat row count is one header row per section plus its items. For example, sections with
     * 2 and 0 items give 3 + 1 = 4. The value stays cached until the next notify.
     */
    @Override
    public final int getCount() {
        if (cachedCount < 0) {
            int count = 0;
            for (int section = 0; section < getCachedSectionCount(); section++) {
                count++;
                count += getCachedItemCount(section);
            }
            cachedCount = count;
        }
        return cachedCount;
    }

    /**
     * A header position yields item index -1, so getChild receives -1 for header rows.
     */
    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        int item = getItemIndexInSection(position);
        return getChild(section, item);
    }

    public abstract Object getChild(int section, int position);

    /**
     * A header position yields item index -1, so getChildId receives -1 for header rows.
     */
    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        int item = getItemIndexInSection(position);
        return getChildId(section, item);
    }

    public abstract long getChildId(int section, int position);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (isSectionHeader(position)) {
            int section = getSectionForPosition(position);
            view = getGroupView(section, convertView, parent);
        } else {
            int section = getSectionForPosition(position);
            int item = getItemIndexInSection(position);
            view = getChildView(section, item, convertView, parent);
        }
        return view;
    }

    @Override
    public abstract View getGroupView(int section, View convertView, ViewGroup parent);

    public abstract View getChildView(int section, int position, View convertView, ViewGroup parent);

    /**
     * Returns the view type for the item in the given section.
     * 
     * @param section the section
     * @param position the position of the item within the section
     * @return the view type
     */
    public int getItemTypeInSection(int section, int position) {
        return itemViewType;
    }

    /**
     * Header types come after the item types: getItemViewTypeCount() plus
     * getPositionForSection(section). With the defaults, items are type 0 and headers type 1.
     * Overrides must stay below getViewTypeCount().
     */
    @Override
    public final int getItemViewType(int position) {
        int viewType;

        if (isSectionHeader(position)) {
            viewType = getItemViewTypeCount() + getPositionForSection(getSectionForPosition(position));
        } else {
            int section = getSectionForPosition(position);
            int item = getItemIndexInSection(position);
            viewType = getItemTypeInSection(section, item);
        }

        return viewType;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionViewTypeCount();
    }

    /**
     * getItemViewType uses this as the header type offset. It defaults to 0.
     */
    @Override
    public int getPositionForSection(int section) {
        return sectionViewType;

    }

    public int getSectionViewTypeCount() {
        return 1;
    }

    public abstract int getGroupCount();

    /**
     * Walks the sections, each covering its header plus its items, and remembers the answer per
     * position. For example, item counts 2 and 3 give spans [0,3) and [3,7), so position 4 is
     * section 1. Out-of-range positions return 0 and are not cached.
     */
    @Override
    public final int getSectionForPosition(int position) {
        Integer section = (Integer) sectionIndexCache.get(position);
        if (section == null) {
            int sectionCount = getCachedSectionCount();
            for (int index = 0, offset = 0; index < sectionCount; index++) {
                // the section header and its items
                int end = offset + getCachedItemCount(index) + 1;
                if (position >= offset && position < end) {
                    sectionIndexCache.put(position, Integer.valueOf(index));
                    return index;
                }
                offset = end;
            }
            section = Integer.valueOf(0);
        }
        return section.intValue();
    }

    public abstract int getChildrenCount(int section);

    /**
     * Returns the index of the item within its section, -1 for a section header.
     * 
     * @param position the position
     * @return the item index
     */
    public int getItemIndexInSection(int position) {

        // Uses the same walk as getSectionForPosition. With the spans above, position 3 gives -1
        // (a header) and position 4 gives 0. Out-of-range positions return 0 uncached.
        Integer item = (Integer) itemIndexCache.get(position);
        if (item == null) {

            int sectionCount = getCachedSectionCount();

            for (int index = 0, offset = 0; index < sectionCount; index++) {
                // the section header and its items
                int end = offset + getCachedItemCount(index) + 1;
                if (position >= offset && position < end) {
                    item = Integer.valueOf(position - offset - 1);
                    itemIndexCache.put(position, item);
                    return item.intValue();
                }
                offset = end;
            }
            item = Integer.valueOf(0);
        }
        return item.intValue();
    }

    /**
     * Checks if is section header.
     * 
     * @param position the position
     * @return true, if is section header
     */
    @Override
    public final boolean isSectionHeader(int position) {
        boolean result = false;
        int sectionCount = getCachedSectionCount();
        // The offset moves past one header and then that section's items, so it always lands on a
        // header position. The loop stops early once it passes the position.
        for (int section = 0, offset = 0; section < sectionCount; section++, offset++) {
            if (position == offset) {
                result = true;
                break;
            } else if (position < offset) {
                break;
            }
            offset += getCachedItemCount(section);
        }
        return result;
    }

    /**
     * Gets the cached item count.
     * 
     * @param section the section
     * @return the cached item count
     */
    private int getCachedItemCount(int section) {
        // Each section's item count is read from the subclass once, until the next notify clears
        // the cache.
        Integer count = (Integer) sectionItemCountCache.get(section);
        if (count != null) {
            return count.intValue();
        }
        int result = getChildrenCount(section);
        sectionItemCountCache.put(section, Integer.valueOf(result));
        return result;
    }

    /**
     * Gets the cached section count.
     * 
     * @return the cached section count
     */
    private int getCachedSectionCount() {
        // -1 marks the count as unread. A negative getGroupCount result is never cached and is
        // read again on every call.
        if (cachedSectionCount >= 0) {
            return cachedSectionCount;
        }
        cachedSectionCount = getGroupCount();
        return cachedSectionCount;
    }

}
