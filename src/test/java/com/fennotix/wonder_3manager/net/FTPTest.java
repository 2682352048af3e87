package com.fennotix.wonder_3manager.net;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.bean.info.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Chat images and voice go up and come back through FTP, with the server named by the login reply. */
@RunWith(RobolectricTestRunner.class)
public class FTPTest {

	@Test
	public void voiceUploadedThenDownloadedByteForByte() throws Exception {
		Activity a = Host.loginAs("13800000002", "123456");
		Handler h = new Handler(Looper.getMainLooper());
		byte[] voice = new byte[70000];	// every byte value, as a binary transfer must keep them
		for (int i = 0; i < voice.length; i++)
			voice[i] = (byte) (i * 31);
		File local = new File(a.getCacheDir(), "v" + System.nanoTime() + ".amr");
		Files.write(local.toPath(), voice);

		Result up = new FTP(a, h).uploading1(local, "/");
		assertTrue(up.getInfo(), up.isSucceed());
		assertArrayEquals(voice, Files.readAllBytes(new File(StubServer.start().ftpDir(), local.getName()).toPath()));

		File dir = new File(a.getCacheDir(), "voice");
		Result down = new FTP(a, h).download1("/", local.getName(), dir.getPath(), false);
		assertTrue(down.getInfo(), down.isSucceed());
		assertArrayEquals(voice, Files.readAllBytes(new File(dir, local.getName()).toPath()));

		// a missing file fails and leaves nothing behind
		Result none = new FTP(a, h).download1("/", "missing.jpg", dir.getPath(), true);
		assertFalse(none.isSucceed());
		assertFalse(new File(dir, "missing.jpg").exists());
		assertFalse(new File(dir, "missing.jpg.part").exists());
	}
}
