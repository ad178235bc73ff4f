/*
 * Normalizes one batch of contact names on a worker thread for its owner NameNormalizer. Task n
 * reads batch n−1 from owner.nameBatches and puts each name with its normalized form into
 * owner.resultMaps at the same index. It then calls owner.onTaskFinished.
 */
package com.quavador.aicover.config2;

import android.text.TextUtils;

import com.quavador.util.Logger;

import java.util.ArrayList;
import java.util.Map;

/**
 * 联系人分词匹配任务
 * 
 */
class NameNormTask implements Runnable {
	/**
	 * 所属的NameNormalizer，任务会调用它的方法
	 */
	final NameNormalizer owner;
	private int taskId;

	public NameNormTask(NameNormalizer owner, int taskId) {
		this.owner = owner;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		// Valid ids are 1 to 8, which map to indexes 0 to 7; any other id returns at once without
		// calling onTaskFinished.
		if (taskId - 1 < 0 || taskId - 1 > 7) {
			return;
		}
		Logger.debug(NameNormalizer.logTag,
				"NameNormRunnableTask taskId: " + this.taskId
						+ " and current run thread is: "
						+ Thread.currentThread().getName());
		ArrayList<String> nameBatch = owner.nameBatches.get(taskId - 1); // 每个线程对应的人名批次
		Map<String, String> resultMap = owner.resultMaps.get(taskId - 1); // 每个线程对应的结果map

		if (nameBatch == null || resultMap == null) {
			return;
		}
		// 对一个batch中的所有人名进行切词
		if (nameBatch != null) {
			try {
				// An exception stops the rest of the batch, but names already done stay in the map
				// and completion is still reported.
				for (String name : nameBatch) {
					String nameNormStr = NameNormalizer.normalizeName(name);
					if (!TextUtils.isEmpty(nameNormStr)) {
						// A name whose normalized form is empty is left out of the map.
						resultMap.put(name, nameNormStr);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long end = System.currentTimeMillis();
		Logger.debug(NameNormalizer.logTag, "NameNormRunnableTask "
				+ Thread.currentThread().getName() + " run and end-start is: "
				+ (end - start));

		// 本次任务结束
		owner.onTaskFinished();
	}
}
