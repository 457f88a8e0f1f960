package com.cydavo.app.utils;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 最大尺寸为某一个数值的LinkedHashSet(有序Set)，在元素数量达到指定数量时，将删除开头一定数量的元素.
 * 
 * 
 */
public class LimitedLinkedHashSet<E> extends LinkedHashSet<E> {

    private static final long serialVersionUID = -3175632973488352359L;

    /** 每次删除元素的百分比 */
    private static final float TRIM_FACTOR = 0.5F;

    /** 每次达到阈值后，删除的元素数量. */
    private int trimCount = 50;

    /** 最大尺寸. */
    private int maxSize = Integer.MAX_VALUE;

    /** 达到指定尺寸后，立刻触发删除操作. */
    private int trimThreshold = Integer.MAX_VALUE;

    public LimitedLinkedHashSet() {
        super();
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
        this.trimCount = (int) (size * TRIM_FACTOR);
        // E.g. setMaxSize(100) gives trimCount 50 and a threshold of 149.
        trimThreshold = this.maxSize + trimCount - 1;
    }

    @Override
    public boolean add(E item) {
        // Trimming only runs on the add that finds exactly trimThreshold elements. With max size
        // 100, the add at 149 removes the 50 oldest, leaving 99, and then adds the new item. The
        // trim happens even if the item is already present. Before setMaxSize is called, the
        // threshold is Integer.MAX_VALUE, so nothing is ever removed.
        int size = super.size();
        if (size > 0) {
            if (size == trimThreshold) {
                // LinkedHashSet iterates in insertion order, so this removes the earliest-added
                // elements.
                Iterator<E> iterator = iterator();
                for (int i = 0; i < trimCount; i++) {
                    if (iterator.hasNext()) {
                        iterator.next();
                        iterator.remove();
                    }
                }
            }
        }
        return super.add(item);
    }

}
