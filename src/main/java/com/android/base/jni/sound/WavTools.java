package com.android.base.jni.sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads a RIFF/WAVE stream: the "fmt " chunk gives the FormatSpec, the "data" chunk the PCM bytes.
 * Other chunks are skipped. Only PCM (format 1) is accepted, as AudioTrack plays nothing else.
 */
public class WavTools {

	public static WavInfo loadWav(InputStream in) throws IOException, DecoderException {
		final DataInputStream din = new DataInputStream(in);
		final byte[] header = new byte[12];
		din.readFully(header);
		if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
			throw new DecoderException("not a RIFF/WAVE stream");
		}
		FormatSpec spec = null;
		final byte[] chunk = new byte[8];
		while (true) {
			din.readFully(chunk);
			final String id = new String(chunk, 0, 4, "US-ASCII");
			final int size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// Chunks are padded to an even length.
			final byte[] body = new byte[size + (size & 1)];
			din.readFully(body);
			final ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
			if (id.equals("fmt ")) {
				if (b.getShort(0) != 1) {
					throw new DecoderException("not PCM: format " + b.getShort(0));
				}
				spec = new FormatSpec(b.getInt(4), b.getShort(2) == 2, b.getShort(14));
			} else if (id.equals("data")) {
				final WavInfo info = new WavInfo(spec, size);
				info.setPcms(Arrays.copyOf(body, size));
				return info;
			}
		}
	}
}
