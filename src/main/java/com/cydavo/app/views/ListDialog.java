/*
 * Shows a cancelable list of text items in a dialog whose width is 80% of the smaller of the two
 * values from ScreenUtils.getScreenSize. Callers fill it through setItems and receive taps through
 * setOnItemClickListener. Both methods do nothing if the list view was not found in the layout.
 * The adapter reuses rows through a ListDialogViewHolder stored in each view's tag and picks a
 * top, middle or bottom background by position.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.common.dialog.BaseDialog;
import com.cydavo.common.utils.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class ListDialog extends BaseDialog {

    private Activity activity;

    private ListView listView;

    public ListDialog(Activity context) {
        super(context);
        activity = context;
        setContentView(R.layout.dialog_listview);
        listView = (ListView) findViewById(R.id.dialog_list);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        wl.y = 0;
        int[] whInfo = ScreenUtils.getScreenSize(context);
        // Taking the minimum makes the width the same whichever order the two sizes come in; 1080
        // and 1920 give 864 after the int cast truncates.
        wl.width = (int) (Math.min(whInfo[0], whInfo[1]) * 0.8f);
        getWindow().setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Arrays.asList wraps the array without copying it, so the adapter reads straight from the
     * caller's array.
     */
    public void setItems(String[] items) {
        List entries;
        entries = Arrays.asList(items);
        setItems(entries);
    }

    /**
     * Each call builds a new adapter, so the list shows exactly the given entries; every element
     * must be a CharSequence, or the cast in getView throws ClassCastException.
     */
    public void setItems(List entries) {
        if (listView != null) {
            ListDialogAdapter adapter = new ListDialogAdapter(activity, entries);
            listView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        if (listView != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * The override has an empty body, so any title passed to this dialog is dropped and never
     * reaches the window.
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    public static class ListDialogAdapter extends BaseAdapter {

        private Context context;

        private List entries;

        public ListDialogAdapter(Context context, List entries) {
            this.context = context;
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListDialogViewHolder holder = null;
            // A recycled view is reused only if its tag is a ListDialogViewHolder; otherwise a
            // fresh row is inflated and tagged with a new holder.
            if (convertView == null || !(convertView.getTag() instanceof ListDialogViewHolder)) {
                holder = new ListDialogViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dialog, null);
                holder.labelView = (TextView) convertView.findViewById(R.id.listitem_dialog_item);
                convertView.setTag(holder);
            }
            else {
                holder = (ListDialogViewHolder) convertView.getTag();
            }
            holder.labelView.setText((CharSequence) entries.get(position));
            // Position 0 is checked first, so a one-row list gets the top background; in a
            // three-row list, rows 0, 1 and 2 get top, middle and bottom.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.bg_transparent_top_selector);
            }
            else if (position == (getCount() - 1)) {
                convertView.setBackgroundResource(R.drawable.bg_transparent_bottom_selector);
            }
            else {
                convertView.setBackgroundResource(R.drawable.bg_transparent_middle_selector);
            }
            return convertView;
        }

    }

    static class ListDialogViewHolder {

        TextView labelView;

    }
}
