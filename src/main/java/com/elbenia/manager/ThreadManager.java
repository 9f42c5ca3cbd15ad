package com.elbenia.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two shared thread pools: the long pool for slow work such as network loads, the short pool for
 * quick local work.
 */
public class ThreadManager {
	private static ExecutorService longPool;
	private static ExecutorService shortPool;

	public static synchronized ExecutorService getLongPool() {
		if (longPool == null) {
			longPool = Executors.newFixedThreadPool(5);
		}
		return longPool;
	}

	public static synchronized ExecutorService getShortPool() {
		if (shortPool == null) {
			shortPool = Executors.newFixedThreadPool(3);
		}
		return shortPool;
	}
}
