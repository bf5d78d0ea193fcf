package cn.obronex.vr.runscene.utils;

import android.content.Context;
import android.content.res.Resources;

import cn.obronex.vr.path.FilePath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读取文本内容
 *
 */
public class TextFileReader {

	/**
	 * 读取文件内容
	 * @param ctx 上下文
	 * @param filePath 文件路径
	 * @return 文件的内容
	 */
	public static String readText(Context ctx, FilePath filePath) {
		String text = null;
		// Any mode other than 0 or 1 falls through and returns null.
		switch (filePath.getMode()) {
			case 0: // 普通文件
				text = readFileText(new File(filePath.getPath()));
				break;
			case 1: // assets 文件
				text = readAssetContent(filePath.getPath(), ctx.getResources());
				break;
		}
		return text;
	}

	/**
	 * 读取文件内容
	 * @param file 文件
	 * @return 文件内容
	 */
	private static String readFileText(File file) {
		// Returns null on any read or decode failure; the error is only printed.
		String text = null;
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				bStream.write(b);
			}
			byte[] bytes = bStream.toByteArray();
			bStream.close();
			in.close();
			// All bytes are collected first and decoded once as UTF-8, so multi-byte characters
			// are never split.
			text = new String(bytes, "UTF-8");
			text = text.replaceAll("\\r\\n", "\n"); //将换行换成标准换行
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text;
	}

	/**
	 * 读取asset 资源文件下的文件内容
	 * @param fileName assets目录下文件名
	 * @param resources resources
	 * @return 文件内容
	 */
	public static String readAssetText(String fileName, Resources resources) {
		// Public entry to the asset reader, with the same null-on-failure result.
		return readAssetContent(fileName, resources);
	}

	/**
	 * 读取asset 资源文件下的文件内容
	 * @param fileName assets目录下文件名
	 * @param resources resources
	 * @return 文件内容
	 */
	private static String readAssetContent(String fileName, Resources resources) {
		String text = null;
		try {
			InputStream in;
			in = resources.getAssets().open(fileName);
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				bStream.write(b);
			}
			byte[] bytes = bStream.toByteArray();
			bStream.close();
			in.close();
			text = new String(bytes, "UTF-8");
			// Only CRLF pairs become LF; a lone CR is kept.
			text = text.replaceAll("\\r\\n", "\n");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text;
	}

}
