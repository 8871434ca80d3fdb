package com.bralavio.teacher.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import e.a0;
import e.c0;
import e.e_2;
import e.f_2;
import e.x;

public class DownloadUtil {

	private static ExecutorService executor;

	/**
	 * @param url 下载连接
	 * @param path 下载保存路径
	 * @param callback 下载回调
	 */
	public static void download(final String url, final String path, final DownloadCallback callback) {

		if (executor == null) {
			executor=Executors.newSingleThreadExecutor();
		}

		executor.execute(new Runnable() {
			@SuppressWarnings("checkstyle:RightCurly")
			@Override
			public void run() {

				//已存在则不下载
				File file = new File(path);
				if (file.exists() && file.length() > 0) {
					LogUtils.Logger.log("DownloadUtil", "file existe");
					callback.onSuccess(file.getAbsolutePath());
					return;
				}

				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				a0.a_2 builder = new a0.a_2();
				builder.k(url);
				a0 request = builder.b();
				new x().a(request).g(new f_2() {
					@Override
					public void onFailure(e_2 call, IOException e) {
						callback.onError(e.getMessage());
					}

					@Override
					public void onResponse(e_2 call, final c0 response) throws IOException {

						InputStream is = null;
						byte[] buffer = new byte[2048];
						int len = 0;
						FileOutputStream fos = null;
						try {
							is = response.g().byteStream();
							long total = response.g().contentLength();

							File file = new File(path);
							fos = new FileOutputStream(file);
							long sum = 0;
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								sum += len;
								// Percent of bytes read: 1024 of 4096 gives 25. A total of 0 gives
								// Integer.MAX_VALUE, and a negative total gives a negative value.
								int progress = (int) (sum * 1.0f / total * 100);
								//下载中
								callback.onProgress(progress);
							}
							fos.flush();
							//下载完成
							callback.onSuccess(file.getAbsolutePath());

						} catch (Exception e) {
							callback.onError(e.getMessage());
						} finally {
							try {
								if (is != null) {
									is.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

							try {
								if (fos != null) {
									fos.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				});
			}
		});
	}

	public interface DownloadCallback {

		/**
		 * @param progress 下载进度
		 */
		void onProgress(int progress);

		/**
		 * 下载异常信息
		 *
		 * @param msg
		 */
		void onError(String msg);

		/**
		 * 下载成功
		 */
		void onSuccess(String path);
	}
}
