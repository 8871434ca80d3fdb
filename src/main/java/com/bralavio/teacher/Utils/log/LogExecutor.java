package com.bralavio.teacher.Utils.log;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 写日志专用的线程池
 */
public class LogExecutor {
	/**
	 * With zero core threads and a SynchronousQueue, each task takes an idle thread or a new one,
	 * so the thread count is unbounded. Idle threads end after 60 seconds.
	 */
	private static ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public Thread newThread(@NonNull Runnable r) {

			return new Thread(r, "LogThreadPool #" + threadNumber.getAndIncrement());
		}
	});

	public static void execute(LogWriter writer) {
		executor.execute(writer);
	}
}
