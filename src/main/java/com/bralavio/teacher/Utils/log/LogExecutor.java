package com.bralavio.teacher.Utils.log;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 写日志专用的线程池
 */
public class LogExecutor {
	/**
	 * One thread takes the messages in turn, so lines reach the file whole and in order. It ends
	 * after 60 idle seconds.
	 */
	private static ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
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
