/*
 * Stand-in for the share panel's extra entry (cn.sharesdk.onekeyshare.CustomerLogo): a label, an
 * icon and the click listener that the panel calls when the entry is picked.
 */
package cn.sharesdk.onekeyshare;

import android.view.View;

public class CustomerLogo {

    final String label;
    final int iconResId;
    final View.OnClickListener listener;

    public CustomerLogo(String label, int iconResId, View.OnClickListener listener) {
        this.label = label;
        this.iconResId = iconResId;
        this.listener = listener;
    }
}
