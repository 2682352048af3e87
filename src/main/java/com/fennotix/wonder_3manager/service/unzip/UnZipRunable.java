/*
 * Runnable that unpacks the zip at zip_path into unzip_path through ZipParse.upZipFile, which
 * reports progress to the callback. On a ZipException or IOException it calls the callback once
 * with max 0 and the matching negative code as progress.
 */
package com.fennotix.wonder_3manager.service.unzip;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

public class UnZipRunable implements Runnable {

	private Context context;
	
	private String zip_path;
	
	private String unzip_path;
	
	private UnzipCallBack callBack;
	
	public UnZipRunable(Context context,String zip_path,String unzip_path,UnzipCallBack callBack){
		this.context=context;
		this.zip_path=zip_path;
		this.unzip_path=unzip_path;
		this.callBack=callBack;
	}
	@Override
	public void run() {
		try {
			final File zipfile=new File(zip_path);
			ZipParse.upZipFile(zipfile, unzip_path, callBack);
			
		} catch (ZipException e){
			e.printStackTrace();
			// With max 0 and a negative progress, UnZipService's progress >= max test stays false,
			// so an error never also counts as success.
			callBack.run(0, UnZipService.UNZIP_ERROR_ZIPEXCEPTION,"null");
		} catch (IOException e) {
			e.printStackTrace();
			callBack.run(0, UnZipService.UNZIP_ERROR_IOEXCEPTION,"null");
		}
	}

}
