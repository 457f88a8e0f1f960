package com.cydavo.common.download;

/**
 * <p>
 * 此类用于为下载线程分配任务
 * </p>
 * 
 */
final class BlockAllocator {

	/**
	 * <p>
	 * 同步方法，从任务中返回一条未下载的线程映射
	 * </p>
	 * 
	 * @param blockTask
	 *            - 任务
	 * @return 分配到的位置，没有可分配的位置时为-1
	 */
	public synchronized static int allocate(BlockDownloadTask blockTask) {

		// 获取总占位
		int n = blockTask.getBlockCount();
		// 从哪个位置开始
		int last = blockTask.getLastIndex();

		// 从上次记录位置的下一个位置开始
		last = last + 1;
		// 如果last的前几个位置已被占用，则可能导致任务重复，所以需要判断last前几个位置的状态
		boolean b = true;
		// 获得任务数组
		DownloadBlock[] blocks = blockTask.getBlocks();
		// 遍历任务及位置
		for (int i = last; i < n; i++) {
			// 3种状态 0-未开始 1-下载中 2-已下载
			int state = blocks[i].getState();
			if (state == 0) {
				// The block is marked running inside the class lock, so two threads never get the
				// same block.
				blocks[i].setState(1);
				return i;
			} else if (state == 2 && b) {
				blockTask.setLastIndex(i);
				continue;
			} else if (state == 1) {
				b = false;
			}
		}
		return -1;

	}
}
