/*
 * Pairs an open stream with its total size and current read position.
 */
package com.android.base.jni.file;

public class AmStream{
	public Object stream = null;
	public long size = 0;
	public long position = 0;

	public AmStream(Object stream, long size) {
		this.stream = stream;
		this.size = size;
	}
}
