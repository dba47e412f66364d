/*
 * One asset entry from packinfo: name, byte length and split flag.
 */
package com.android.base.jni.file;

public class FileInfo {
	public String filename = null;
	public long length = 0;
	public boolean isLarge = false;
}
