/*
 * Static helpers for local files: sizing a file or a whole directory tree, emptying a directory,
 * turning a byte count into a short B/KB/MB/GB string, and a table from file extensions to a media
 * kind. getFileOrFilesSize picks between a single file and the directory sum. getDirectorySize
 * calls itself for subdirectories and getFileSize for files.
 */
package cn.dorvebex.cdm.dm.util;

import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class FileUtil {


	/**
	 * 获取文件大小，文件不存在时返回0
	 */
	public static long getFileSize(File file){
		// A file that does not exist counts as 0 bytes.
		long size = 0;
		if ( file.exists()){
			size = file.length();
		}
		return size;
	}

	/**
	 * 获取文件夹的大小
	 */
	public static long getDirectorySize(File dir){
		long size = 0;
		File[] files = dir.listFiles();
		// Walks the tree depth first, adding every plain file's length.
		for (int i = 0; i < files.length; i++) {
			//判断是否是文件夹还是文件
			if (files[i].isDirectory()) {
				size += getDirectorySize(files[i]);
			} else {
				size += getFileSize(files[i]);
			}
		}
		return size;
	}

	/**
	 * 清空一个文件夹的全部内容
	 */
	public static void delAllFile(File dir) {
		if(dir == null){
			return;
		}
		if(!dir.exists()){
			return;
		}
		if(!dir.isDirectory()){
			return;
		}
		if(dir.listFiles() == null){
			return;
		}
		// Subdirectories are emptied first so their own delete can succeed. The directory passed
		// in is kept, and failed deletes go unnoticed because delete's result is not checked.
		if(dir.listFiles().length > 0){
			File[] files = dir.listFiles();
			int len = files.length;
			for (int i = 0; i < len; i++) {
				// 判断是否是文件夹还是文件
				if (files[i].isDirectory()) {
					delAllFile(files[i]);
				}
				files[i].delete();
			}
		}
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(long fileS) {// 转换文件大小
		String fileSizeString = "";

		// Units are powers of 1024; anything under 1024 is printed as whole bytes, such as 512B.
		if (fileS >= (long) 1 * 1024 * 1024 * 1024) {
			// 转换为GB
			float floatgb = fileS / (float) (1024 * 1024 * 1024);
			// Two decimals are kept by cutting, not rounding. 1536 bytes gives 1.5, padded to
			// 1.5000 and cut two digits past the dot to 1.50KB; the padding ensures those two
			// digits exist.
			String floagbString = String.valueOf(floatgb) + "000";
			int j = floagbString.indexOf(".");

			floagbString = floagbString.substring(0, j + 3);
			// 保留两位小数
			fileSizeString = floagbString + "GB";

		} else if (fileS >= (long) 1 * 1024 * 1024) {
			// 转换为MB
			float floatmb = fileS / (float) (1024 * 1024);
			String floambString = String.valueOf(floatmb) + "000";
			int j = floambString.indexOf(".");

			floambString = floambString.substring(0, j + 3);
			// 保留两位小数
			fileSizeString = floambString + "MB";
		} else if (fileS >= 1 * 1024) {
			// 转换为KB
			float floatkb = fileS / (float) 1024;
			String floakbString = String.valueOf(floatkb) + "000";
			int j = floakbString.indexOf(".");

			floakbString = floakbString.substring(0, j + 3);
			// 保留两位小数
			fileSizeString = floakbString + "KB";
		} else {
			// 转换为B
			fileSizeString = String.valueOf(fileS) + "B";
		}
		return fileSizeString;
	}



	/**
	 * 获取文件或目录的大小，目录就将下面的所有文件都的大小统计，最后算出所有文件大小总和
	 *
	 * @param file 文件或目录
	 * @return 文件或目录大小
	 */
	public static long getFileOrFilesSize(File file) {
		long blockSize = 0L;
		// On any exception the error is logged and 0 is returned, since blockSize is only assigned
		// after a size call returns.
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return blockSize;
	}





	/**
	 * Maps lower-case extensions without the dot to audio, video or photo. wav is put twice and
	 * the later put wins, so it maps to video.
	 */
	public static HashMap extensionTypes = new HashMap();

	static {
		extensionTypes.put("mp3", "audio");
		extensionTypes.put("mid", "audio");
		extensionTypes.put("midi", "audio");
		extensionTypes.put("asf", "audio");
		extensionTypes.put("wm", "audio");
		extensionTypes.put("wma", "audio");
		extensionTypes.put("wmd", "audio");
		extensionTypes.put("amr", "audio");
		extensionTypes.put("wav", "audio");
		extensionTypes.put("3gpp", "audio");
		extensionTypes.put("mod", "audio");
		extensionTypes.put("mpc", "audio");
		extensionTypes.put("fla", "video");
		extensionTypes.put("flv", "video");
		extensionTypes.put("wav", "video");
		extensionTypes.put("wmv", "video");
		extensionTypes.put("avi", "video");
		extensionTypes.put("rm", "video");
		extensionTypes.put("rmvb", "video");
		extensionTypes.put("3gp", "video");
		extensionTypes.put("mp4", "video");
		extensionTypes.put("mov", "video");
		extensionTypes.put("swf", "video");
		extensionTypes.put("null", "video");
		extensionTypes.put("jpg", "photo");
		extensionTypes.put("jpeg", "photo");
		extensionTypes.put("png", "photo");
		extensionTypes.put("bmp", "photo");
		extensionTypes.put("gif", "photo");
	}
}
