/*
 * Persistence contract for inserting, querying by where clause, and deleting download tasks.
 */
package com.cydavo.common.download;

import java.util.List;

public interface TaskDao {

    long insert(DownloadInfo2 info);

    List query(String whereClause, String[] whereArgs);

    boolean delete(DownloadInfo2 info);
}
