package com.cydavo.android.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an {@link Adapter} and of which one item is selected;
 * an {@link OnItemSelectedListener} hears when the selection changes.
 *
 * @param <T> the adapter type
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    /** Told when an item becomes selected, once the view shows it. */
    public interface OnItemSelectedListener {
        /**
         * @param parent the view whose selection changed
         * @param view the selected item's view, a child of parent
         * @param position the selected item's adapter position
         * @param id the selected item's row id
         */
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        /** The view has no item any more, e.g. its adapter became empty. */
        void onNothingSelected(TosAdapterView<?> parent);
    }

    /**
     * Set directly by TosGallery; it is INVALID_POSITION while there is nothing to select.
     */
    int selectedPosition = INVALID_POSITION;
    private OnItemSelectedListener onItemSelectedListener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /** The view of the selected item, or null when it is not shown. */
    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Tells the listener about the current selection. */
    void fireOnSelected() {
        if (onItemSelectedListener == null) {
            return;
        }
        final View view = getSelectedView();
        final T adapter = getAdapter();
        // onItemSelected is sent only when there is a view to pass; a selection that is not laid
        // out yet reports onNothingSelected.
        if (selectedPosition >= 0 && view != null && adapter != null) {
            onItemSelectedListener.onItemSelected(this, view, selectedPosition,
                    adapter.getItemId(selectedPosition));
        } else {
            onItemSelectedListener.onNothingSelected(this);
        }
    }
}
