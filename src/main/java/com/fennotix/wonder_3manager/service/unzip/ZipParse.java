/*
 * Entries are written in the order the zip stores them, with any missing directories created along
 * the way. Every target path is resolved canonically and must stay inside the target root. An
 * IllegalArgumentException raised while reading entries is rethrown as a ZipException. The ZipFile
 * is closed on every path after it opens, including the empty-zip return.
 */
package com.fennotix.wonder_3manager.service.unzip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压 zip（java.util.zip），每解出一个条目回调一次进度。
 */
public class ZipParse {

	private static final int BUFFER = 8192;

	/**
	 * 把 zipFile 解压到 folderPath 目录。
	 *
	 * <p>callBack.run(max, progress, fileDir)：max 是条目总数（含目录），progress 是已处理的条目数
	 * （1..max），fileDir 是这个条目所在的本地目录。最后一次回调 progress == max，UnZipService
	 * 据此认为解压完成；空 zip 回调一次 run(0, 0, folderPath)。
	 *
	 * @throws ZipException 文件不是 zip 或条目想写到目标目录之外
	 * @throws IOException  读写失败
	 */
	public static void upZipFile(File zipFile, String folderPath, UnzipCallBack callBack)
			throws ZipException, IOException {
		File root = new File(folderPath);
		if (!root.exists() && !root.mkdirs())
			throw new IOException("cannot create " + folderPath);
		// The trailing separator stops a sibling such as ".../out2" from passing a prefix check
		// against ".../out".
		String rootPath = root.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			// Directory entries are counted too, so progress reaches max exactly at the last
			// entry.
			int max = zf.size();
			if (max == 0) {
				if (callBack != null)
					callBack.run(0, 0, folderPath);
				return;
			}
			int progress = 0;
			byte[] buf = new byte[BUFFER];
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// A name that resolves to the root itself, such as "./", is also accepted by the
				// check below.
				File out = new File(root, entry.getName());
				// 防止 "../" 条目写到目录外
				if (!out.getCanonicalPath().startsWith(rootPath)
						&& !out.getCanonicalPath().equals(root.getCanonicalPath()))
					throw new ZipException("entry outside target dir: " + entry.getName());
				File dir;
				if (entry.isDirectory()) {
					if (!out.exists() && !out.mkdirs())
						throw new IOException("cannot create " + out);
					dir = out;
				} else {
					// Parent directories are created here, because a file's directory entry may be
					// missing or may come later in the zip.
					dir = out.getParentFile();
					if (!dir.exists() && !dir.mkdirs())
						throw new IOException("cannot create " + dir);
					InputStream in = zf.getInputStream(entry);
					// An existing file at this path is overwritten.
					OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
					try {
						int n;
						while ((n = in.read(buf)) != -1)
							os.write(buf, 0, n);
					} finally {
						os.close();
						in.close();
					}
				}
				progress++;
				if (callBack != null)
					callBack.run(max, progress, dir.getPath());
			}
		} catch (IllegalArgumentException e) {
			// 条目名不是 UTF-8 等
			throw new ZipException("bad zip entry: " + e.getMessage());
		} finally {
			zf.close();
		}
	}
}
