/*
 * Copies one file into a target directory, creating that directory when absent, optionally deletes
 * the source, and returns the new path, built as directory plus "/" plus the source file name.
 */
package com.jalvivik.foss.biz.utils;

import com.jalvivik.mscore.exception.BizException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/**
	 * 复制文件
	 * @param oldFilePath 原路径
	 * @param newFileDir 复制后路径
	 * @param delOld 原文件是否删除
	 */
	public static String copyFile(String oldFilePath, String newFileDir, boolean delOld) throws IOException {
		File oldFile = new File(oldFilePath);
		if (!oldFile.exists()) {
			throw new BizException("原文件不存在");
		}
		File newFileDirPath = new File(newFileDir);
		if (!newFileDirPath.exists()) {
			newFileDirPath.mkdirs();
		}

		// The copy keeps the source file's name, and the returned string is built the same way.
		File newFile = new File(newFileDir + "/" + oldFile.getName());
		FileUtils.copyFile(oldFile, newFile);

		// 删除原文件
		if (delOld) {
			oldFile.delete();
		}
		return newFileDir + "/" + oldFile.getName();
	}
}
