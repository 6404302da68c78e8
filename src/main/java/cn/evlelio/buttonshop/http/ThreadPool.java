/*
 * All submitted tasks share one fixed pool of four threads; a fifth task submitted while four run
 * waits in the executor's queue.
 */
package cn.evlelio.buttonshop.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that run AsyncNet's requests off the main thread.
 */
public class ThreadPool {
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
