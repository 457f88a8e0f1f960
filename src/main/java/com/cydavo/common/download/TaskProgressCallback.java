/*
 * Progress listener for a TaskDownloader's current block. It records bytes downloaded, then either
 * advances a block task to its next index or updates plain progress. Once the block list is
 * complete, it passes status 3 to the owner.
 */
package com.cydavo.common.download;

class TaskProgressCallback implements FileDownloadWriter.ProgressListener {

    final TaskDownloader owner;
    
    TaskProgressCallback(TaskDownloader owner) {
        this.owner = owner;
    }
    
    @Override
    public void onProgress(long progress) {
        DownloadBlockList list = owner.block.getBlockList();
        list.setDownloaded(progress);
        if (owner.block instanceof BlockDownloadTask) {
            BlockDownloadTask blockTask = (BlockDownloadTask) owner.block;
            // index of the following block, not advanced past the end of the total size
            long nextIndex = blockTask.getBlockIndex() + 1;
            // The index stays put once index times size reaches the total: with size 1024 and
            // total 4096, index 2 moves to 3, but index 4 stays at 4.
            if (blockTask.getBlockIndex() * blockTask.getBlockSize() >= blockTask.getTotalSize()) {
                nextIndex = blockTask.getBlockIndex();
            }
            blockTask.setBlockIndex(nextIndex);
        } else {
            owner.block.updateProgress(progress);
        }
        if (list.isComplete()) {
            //notify complete
            owner.setBlockStatus(owner.block, 3);
        }
    }
}
