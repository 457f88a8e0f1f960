/*
 * Toggles the detail panel of one trade row on tap and records the change in the adapter's
 * expandedItems, so the adapter restores the same state when it rebinds that row.
 */
package com.cydavo.app.stock;

import android.view.View;

class HoldRecordClickListener implements View.OnClickListener {

    private final int itemIndex;
    private final int sectionIndex;
    private final HoldRecordAdapter.RecordViewHolder vh;
    final HoldRecordAdapter adapter;

    HoldRecordClickListener(HoldRecordAdapter adapter, HoldRecordAdapter.RecordViewHolder holder, int i, int j) {
        this.adapter = adapter;
        vh = holder;
        sectionIndex = i;
        itemIndex = j;
    }

    @Override
    public void onClick(View view) {
        // The panel's current visibility decides the direction; the view and the key list are
        // changed together so they stay in step.
        if (vh.detailLayout.getVisibility() != View.VISIBLE) {
            vh.detailLayout.setVisibility(View.VISIBLE);
            adapter.expandedItems.add(adapter.sectionKey(sectionIndex, itemIndex));
        } else {
            vh.detailLayout.setVisibility(View.GONE);
            adapter.expandedItems.remove(adapter.sectionKey(sectionIndex, itemIndex));
        }
    }
}
