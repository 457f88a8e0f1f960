package com.cydavo.common.download;

import com.cydavo.app.db.uri.DownloadsUri;
import com.cydavo.common.base.BaseApplication;

import java.util.List;

/**
 * Keeps download records in the downloads table through DownloadDatabase; one row a key.
 */
public class DefaultTaskDao implements TaskDao {

    /**
     * Updates the row with the task's key, or inserts one when there is none.
     *
     * @return the row id, or -1 when the insert failed
     */
    @Override
    public long insert(DownloadInfo2 info) {
        DownloadDatabase database = DownloadDatabase.getInstance();
        // Updating first keeps one row a key; in that case the returned id is the one already on
        // the info.
        if (database.updateByKey(info, info.getKey()) > 0) {
            return info.getId();
        }
        long id = database.insertDownloadInfo(info);
        info.setId(id);
        return id;
    }

    @Override
    public List query(String whereClause, String[] whereArgs) {
        return DownloadDatabase.getInstance().queryList(whereClause, whereArgs, null);
    }

    @Override
    public boolean delete(DownloadInfo2 info) {
        // Deletes through the content resolver rather than DownloadDatabase, so BaseApplication
        // must be created; true only when a row went.
        return BaseApplication.getInstance().getContentResolver().delete(DownloadsUri.CONTENT_URI,
                "key = ?", new String[] { info.getKey() }) > 0;
    }
}
