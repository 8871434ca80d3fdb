/*
 * Downloads a URL to a local path in the background and reports progress, failure or the saved
 * path through DownloadCallback. Each call is queued on one lazily created single-thread executor.
 * That executor skips the request when a non-empty file is already there and creates parent
 * directories, then hands the request to OkHttp's asynchronous enqueue. The body is streamed to
 * disk, and the callbacks after the request fire on an OkHttp thread, not the executor thread.
 */
package com.bralavio.teacher.Utils;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class DownloadUtil {

	/**
	 * Shared by all calls and created by the first download; with one thread, the existence checks
	 * of queued downloads run one after another.
	 */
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
				// A file longer than zero bytes counts as complete: onSuccess fires at once with
				// its absolute path, no request is made and onProgress is never called.
				if (file.exists() && file.length() > 0) {
					LogUtils.Logger.log("DownloadUtil", "file existe");
					callback.onSuccess(file.getAbsolutePath());
					return;
				}

				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				Request.Builder builder = new Request.Builder();
				builder.url(NetworkUtils.serverUrl(url));
				Request request = builder.build();
				// enqueue returns at once, so the executor task ends here while the transfer
				// continues on OkHttp's dispatcher.
				new OkHttpClient().newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						callback.onError(e.getMessage());
					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {

						InputStream is = null;
						byte[] buffer = new byte[2048];
						int len = 0;
						FileOutputStream fos = null;
						try {
							// an error page is not the file
							if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
							is = response.body().byteStream();
							long total = response.body().contentLength();

							File file = new File(path);
							fos = new FileOutputStream(file);
							long sum = 0;
							while ((len = is.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								sum += len;
								// Percent of the declared body length written so far, e.g. 1024 of
								// 4096 bytes gives 25.
								int progress = (int) (sum * 1.0f / total * 100);
								//下载中
								callback.onProgress(progress);
							}
							fos.flush();
							//下载完成
							callback.onSuccess(file.getAbsolutePath());

						} catch (Exception e) {
							// Deleting the partial file keeps the non-empty check above from
							// treating it as finished on a later call.
							new File(path).delete();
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
							response.close();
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
