/*
 * Supplies new ListItemViewHolder instances for content rows in ItemListAdapter.
 */
package com.cydavo.app.base.list;

public interface ViewHolderFactory {
	ListItemViewHolder createHolder();
}
