/*
 * Marker interface inheriting the _ID and _COUNT column names from BaseColumns.
 */
package com.cydavo.common.db;

import android.provider.BaseColumns;

public interface DbColumns extends BaseColumns {

}
