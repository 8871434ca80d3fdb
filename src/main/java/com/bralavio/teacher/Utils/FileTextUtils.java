/*
 * Collects static helpers: an EditText watcher that regroups typed text into blocks of four
 * separated by spaces, file existence and deletion checks, a fixed-size string splitter, and
 * writers that save a Bitmap as PNG or JPEG. The watcher's state lives in fields shared by its
 * three callbacks. beforeTextChanged counts the old spaces and empties the buffer, and
 * onTextChanged copies the new text and decides whether to reformat. afterTextChanged then
 * rebuilds the spaced text, writes it back and places the cursor.
 */
package com.bralavio.teacher.Utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明： 文件类工具类
 */

public class FileTextUtils {
	/**
	 * 添加空格监听器
	 *
	 * @param editText
	 */
	public static void addSpacingWatcher(EditText editText){
		// Each call adds a separate watcher with its own state.
		editText.addTextChangedListener(new TextWatcher() {
			int prevLength = 0;
			int newLength = 0;
			boolean pending = false;
			boolean deleting = false;
			int cursor = 0;
			private StringBuffer digits = new StringBuffer();
			int spaceCount = 0;
			private char tmp[];

			@Override
			public void afterTextChanged(Editable s) {
				// pending stays true during the setText below, so the nested onTextChanged it
				// triggers takes the else branch and clears it, and the nested afterTextChanged
				// skips reformatting.
				if (pending) {
					cursor = editText.getSelectionEnd();

					// Removes every space; i advances only when nothing was removed, so adjacent
					// spaces are all caught.
					for(int i=0;i<digits.length();){
						if(digits.charAt(i)==' ')
							digits.deleteCharAt(i);
						else
							i++;
					}
					int newSpaceCount = 0;
					// Inserting at 4, 9, 14 and 19 as the buffer grows yields blocks of four, e.g.
					// 12345678 becomes 1234 5678; at most four spaces are added, so text after
					// index 19 gets no further separators.
					for (int i = 0; i < digits.length(); i++) {
						if (i == 4 || i == 9 || i == 14 || i == 19) {
							digits.insert(i, ' ');
							newSpaceCount++;
						}
					}
					// A cursor at 5, 10, 15 or 20, just past a separator and not at the end,
					// counts one more space while typing so the cursor is stepped past it below.
					if (!(editText.getSelectionEnd() == s.toString().length()) && (editText.getSelectionEnd() == 5 || editText.getSelectionEnd() == 10 || editText.getSelectionEnd() == 15 || editText.getSelectionEnd() == 20) && !deleting) {
						newSpaceCount++;

					}
					// A space added by this change pushes the cursor one place right.
					if (newSpaceCount > spaceCount) {
						cursor = cursor + 1;
					}
					if (!(cursor >= digits.length()) && !(editText.getSelectionEnd() == 5 || editText.getSelectionEnd() == 10 || editText.getSelectionEnd() == 15 || editText.getSelectionEnd() == 20)) {
						if (spaceCount == 1 && newSpaceCount == 2) {
							cursor = cursor - 1;
						}
						if (spaceCount == 2 && newSpaceCount == 3) {
							cursor = cursor - 1;
						}if (spaceCount == 3 && newSpaceCount == 4) {
							cursor = cursor - 1;
						}
					}

					tmp = new char[digits.length()];
					digits.getChars(0, digits.length(), tmp, 0);
					String str = digits.toString();
					// Clamped so setSelection gets an index inside the new text.
					if (cursor > str.length()) {
						cursor = str.length();
					} else if (cursor < 0) {
						cursor = 0;
					}
					editText.setText(str);
					Selection.setSelection(editText.getText(), cursor);
					pending = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				prevLength = s.length();
				if (digits.length() > 0) {
					digits.delete(0, digits.length());
				}
				spaceCount = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						spaceCount++;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newLength = s.length();
				digits.append(s.toString());
				// Reformats only when the length changed and is over 3; count 0 means nothing was
				// inserted, which marks a deletion.
				if (newLength != prevLength && newLength > 3 && !pending) {
					pending = true;
					if (count == 0) {
						deleting = true;
					} else {
						deleting = false;
					}
				} else {
					pending = false;
				}
			}
		});
	}


	/**
	 * 递归删除文件夹
	 *
	 * @param file
	 */
	public static void deleteRecursive(File file) {
		// Children are deleted first because File.delete cannot remove a directory that still has
		// entries.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteRecursive(files[i]);
			}
			file.delete();
		} else if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 文件是否存在
	 *
	 * @param file
	 * @return
	 */
	public static boolean fileExists(File file) {
		boolean ret = false;
		if (file != null) {
			ret = file.exists();
		}
		return ret;
	}

	/**
	 * 文件删除（如果存在文件）
	 */
	public static void deleteIfExists(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static void deleteFile(File file) {
		deleteIfExists(file);
	}

	/**
	 * 按字符数拆分为集合
	 *
	 * @param yourString 拆分内容
	 * @param chunkSize  字符数量
	 * @return
	 */
	public static List<String> splitByLength(String yourString, int chunkSize) {

		// e.g. abcdefg with 3 gives abc, def, g; the loop ends when substring throws once the
		// start passes the length. When the length is a multiple of chunkSize, substring(length,
		// length) succeeds first and adds an empty last string.
		List<String> listString = new ArrayList<>();
		int stringLength = yourString.length();
		int startIndexOfString = 0;
		int endIndexOfString = chunkSize;

		while (true) {
			String subString;

			try {
				if (endIndexOfString >= stringLength) {
					subString = yourString.substring(startIndexOfString, stringLength);
				} else {
					subString = yourString.substring(startIndexOfString, endIndexOfString);
				}
			} catch (Exception e) {
				LogUtils.Logger.log("拆分完毕", "");
				break;
			}
			startIndexOfString = endIndexOfString;
			endIndexOfString = endIndexOfString + chunkSize;

			listString.add(subString);
		}

		return listString;
	}

	/**
	 * 保存bitmap为png图片
	 *
	 * @param imageName
	 * @return
	 */
	public static String saveBitmapPng(Bitmap bitmap, String imageName) {

		// Any old file is deleted and the stream creates it afresh. On FileNotFoundException, as
		// on other IOExceptions, null is returned because nothing was written. The
		// FileNotFoundException catch must stay first because it is an IOException subclass.
		File file = new File(StoragePaths.rootDir, imageName + ".png");

		try {
			if (!fileExists(file)) {

				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			if (file.exists()) {
				file.delete();
			}

			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality argument 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The path is returned as built from rootDir, not made absolute.
		return file.getPath();
	}

	/**
	 * 保存临时图片
	 */
	public static File saveTemporaryBitmap(Bitmap bitmap) {

		// Fixed name, so each call replaces the previous temporary picture; the File itself is
		// returned rather than its path.
		File file = new File(StoragePaths.rootDir, "temporary_pictures.png");

		try {
			if (!fileExists(file)) {

				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			if (file.exists()) {
				file.delete();
			}

			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}


	/**
	 * 保存报告截图为jpg
	 * @param bitmap
	 * @return
	 */
	public static String saveReportImage(Bitmap bitmap){
		// mkdir creates only the last directory level. File names differ per millisecond, and null
		// is returned if writing failed.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"report";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		String fileName = System.currentTimeMillis()+".jpg";
		File file = new File(destDir,fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// JPEG at quality 100, the least compression.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return path+"/"+fileName;
	}
}
