/*
 * Tests JniFile, which the engine uses to read assets and write files through integer handles.
 * Reads take a handle, an offset and a length and return a ByteBuffer; the helper turns zero bytes
 * into underscores so padding shows in expected strings. Files written under file_write_path can
 * be appended to across reopenings, and an asset longer than MAX_UNCOMPRESSED_FILE_LENGTH is read
 * as one file across its parts.
 */
package com.android.base.jni.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.base.TestGame;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JniFileTest {

	@Before
	public void startEngine() {
		TestGame.start();
	}

	/**
	 * Copies the buffer's whole capacity, so a short read shows as a shorter string.
	 */
	private static String read(int handle, long offset, int length) {
		ByteBuffer buf = JniFile.read(handle, offset, length);
		byte[] bytes = new byte[buf.capacity()];
		buf.rewind();
		buf.get(bytes);
		return new String(bytes).replace('\0', '_');
	}

	@Test
	public void readsAssetsAndWritesFiles() throws Exception {
		assertTrue(TestGame.calls().contains("JniFile.initJni"));
		assertTrue(JniFile.hasFile("data/hello.txt"));
		assertFalse(JniFile.hasFile("data/none.txt"));
		// Handle 0 means failure: for a missing asset and for an asset opened for writing.
		assertEquals(0, JniFile.open("data/none.txt", false));
		assertEquals(0, JniFile.open("data/hello.txt", true));

		int asset = JniFile.open("data/hello.txt", false);
		assertEquals(13, JniFile.getLength(asset));
		assertEquals("engine", read(asset, 7, 6));
		assertEquals("hello", read(asset, 0, 5));
		// Offset -1 carries on from where the last read stopped: after bytes 0 to 4, bytes 5 and
		// 6.
		assertEquals(", ", read(asset, -1, 2));
		// A read past the end is cut to what is left: offset 11 of 13 yields two bytes.
		assertEquals("ne", read(asset, 11, 20));
		JniFile.close(asset);

		String path = new String(JniFile.file_write_path) + "/save.dat";
		assertTrue(new File(new String(JniFile.file_cache_path)).isDirectory());
		int out = JniFile.open(path, true);
		assertEquals(4, JniFile.append(out, ByteBuffer.wrap("lv12".getBytes())));
		assertEquals(3, JniFile.append(out, ByteBuffer.wrap("/99".getBytes())));
		JniFile.close(out);
		assertTrue(JniFile.hasFile(path));
		int in = JniFile.open(path, false);
		assertEquals(7, JniFile.getLength(in));
		assertEquals("12/99", read(in, 2, 5));
		JniFile.close(in);
		// Reopening for writing appends instead of truncating, so the file ends as lv12/99!.
		out = JniFile.open(path, true);
		JniFile.append(out, ByteBuffer.wrap("!".getBytes()));
		JniFile.close(out);
		in = JniFile.open(path, false);
		assertEquals("lv12/99!", read(in, 0, 8));
		JniFile.close(in);
	}

	@Test
	public void readsSplitAssetAcrossParts() {
		int h = JniFile.open("data/map.bin", false);
		// Each part holds at most this many bytes, so the total of part + 8 spans two parts.
		long part = JniFile.MAX_UNCOMPRESSED_FILE_LENGTH;
		assertEquals(part + 8, JniFile.getLength(h));
		// Starts 8 bytes before the part boundary and reads 4 bytes into the next part.
		assertEquals("0123456789ab", read(h, part - 8, 12));
		assertEquals("_def", read(h, -1, 4));
		assertEquals("_____01234567", read(h, part - 13, 13));
		// Asking for 100 bytes 6 before the end returns only those 6.
		assertEquals("ab_def", read(h, part + 2, 100));
		JniFile.close(h);
	}
}
