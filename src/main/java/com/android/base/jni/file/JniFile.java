/*
 * Gives native code file access through integer handles. init loads the asset list from packinfo
 * into assetFiles, records write and cache paths as bytes, then calls initJni. open maps an
 * absolute path to a RandomAccessFile, or an asset name to one stream or, for split assets, an
 * array of part streams, storing an AmStream under a new handle. read, getLength, append and close
 * then look that handle up. All of this state is static and shared by every caller.
 */
package com.android.base.jni.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class JniFile {

	/**
	 * Chunk size of 1,024,000 bytes: part n of a split asset holds bytes from (n-1)*1,024,000.
	 */
	public final static long MAX_UNCOMPRESSED_FILE_LENGTH = 1024 * 1000;

	private static AssetManager am = null;
	private static Context context = null;

	public static byte[] file_cache_path = null;
	public static byte[] file_write_path = null;

	/**
	 * Handles start at 1 and rise after each successful open, so 0 can signal failure.
	 */
	static Map<Integer, AmStream> handles = new HashMap<Integer, AmStream>();
	static int count = 1;
	static Map<String, FileInfo> assetFiles = new HashMap<String, FileInfo>();
	
	private static StringBuffer sb = new StringBuffer();
	
	/**
	 * A leading slash means a filesystem path; any other name is checked only against the packinfo
	 * list, without touching the assets.
	 */
	public static boolean hasFile(String filename) {
		boolean hasFile = false;
		
		if (filename.startsWith("/")) {
			File fl = new File(filename);
			hasFile = fl.exists();
		} else {
			hasFile = assetFiles.containsKey(filename);
		}
		
		return hasFile;
	}

	/**
	 * Returns a new handle, or 0 when the asset is unknown, a write is asked for on an asset, or
	 * any exception occurs.
	 */
	public static int open(String filename, boolean isWrite) {
		InputStream in = null;
		RandomAccessFile file = null;
		try {
			if (filename.startsWith("/")) {
				final File f = new File(filename);
				if (isWrite) {
					// Mode "rw" creates the file if absent; the size is recorded at open time.
					file = new RandomAccessFile(f, "rw");
					handles.put(count, new AmStream(file, f.length()));
				} else {
					file = new RandomAccessFile(f, "r");
					handles.put(count, new AmStream(file, f.length()));
				}
			} else {
				if (isWrite) {
					throw new Exception(filename + " can't be write.");
				}
				final FileInfo info = assetFiles.get(filename);
				if (info == null) {
					return 0;
				}
				
				if(!info.isLarge){
					in = am.open(filename);
					// Marking with the whole length lets read reset to the start and skip to any
					// offset.
					in.mark((int) info.length);
					handles.put(count, new AmStream(in, info.length));
				}else{
					// Example: length 2,500,000 gives 2 + 1 = 3 parts, opened as name.1, name.2
					// and name.3.
					int fcount = (int)(info.length / MAX_UNCOMPRESSED_FILE_LENGTH + 1);
					InputStream[] iss = new InputStream[fcount];
					for(int i=0; i < fcount; i++){
						// open each part of the split file (name.1, name.2, ...)
						try {
							iss[i] = am.open(filename+"." + String.valueOf(i+1));
						} catch (final Exception e) {
							// Parts already opened are closed before rethrowing, so the outer
							// catch returns 0.
							for (int j = 0; j < i; j++)
								iss[j].close();
							throw e;
						}
						// mark the start so the part can be reset before reading
						iss[i].mark((int) (info.length - i*MAX_UNCOMPRESSED_FILE_LENGTH));
						handles.put(count, new AmStream(iss, info.length));
					}
				}
				
			}

		} catch (final Exception e) {
			e.printStackTrace();
			return 0;
		}
		// Returns the current counter, then advances it for the next open.
		return count++;
	}

	/**
	 * An offset of -1 continues from the current position. Returns a direct buffer of the bytes,
	 * or null when an exception occurs.
	 */
	public static ByteBuffer read(int handle, long offset, long length) {
		byte[] buffer = null;
		ByteBuffer buf = null;

		try {
			final AmStream ams = handles.get(handle);
			long total = length;
			if (offset != -1) {
				// Clamps to the end: size 100, offset 90, length 20 gives length 10.
				if ((offset + length) > ams.size) {
					length -= offset + length - ams.size;
					total = length;
				}
			}
			Object stream = ams.stream;

			buffer = new byte[(int) length];

			if (stream.getClass().isArray()) {
				if (offset == -1) {
					offset = ams.position;
				}
				// Example: offset 1,500,000 gives cindex 1 and inOffset 476,000; with total
				// 600,000, blocks = 1,076,000 / 1,024,000 + 1 = 2, reading 548,000 bytes from part
				// 2 and then 52,000 from part 3.
				final int cindex = (int) (offset / MAX_UNCOMPRESSED_FILE_LENGTH);
				final InputStream[] iss = (InputStream[]) stream;
				final long inOffset = offset - cindex * MAX_UNCOMPRESSED_FILE_LENGTH;
				final int blocks = (int) ((inOffset + total) / MAX_UNCOMPRESSED_FILE_LENGTH + 1);
				int bytesRead = 0;
				for (int i = 0; i < blocks; i++) {
					// Each part goes back to its start mark; only the first part is then skipped
					// forward to inOffset.
					iss[cindex + i].reset();
					int toRead = (int) MAX_UNCOMPRESSED_FILE_LENGTH;
					if (i == 0) {
							for (long left = inOffset, n; left > 0 && (n = iss[cindex + i].skip(left)) > 0; left -= n);
							if(inOffset + total > MAX_UNCOMPRESSED_FILE_LENGTH){
								toRead = (int)(MAX_UNCOMPRESSED_FILE_LENGTH - inOffset);
							}else{
								toRead = (int)total;
							}
					} else if (i == blocks - 1) {
							// The last block reads only the remainder past the final chunk
							// boundary.
							toRead = (int) ((inOffset + total) % MAX_UNCOMPRESSED_FILE_LENGTH);
					}
					// toRead is 0 when the range ends exactly on a chunk boundary, so that block
					// reads nothing.
					if(toRead != 0){
						int got = 0;
						for (int n; got < toRead && (n = iss[cindex + i].read(buffer, bytesRead + got, toRead - got)) > 0; got += n);
						toRead = got == 0 ? -1 : got;
					}
					//read error
					if (toRead == -1) {
						break;
					}
					bytesRead += toRead;
				}
				// The next read with offset -1 starts at offset + total.
				ams.position = offset + total;
			} else if (stream instanceof InputStream) {
				final InputStream in = (InputStream) ams.stream;
				if (offset != -1) {
					// Reset returns to the mark at the asset's start, so the skip lands at the
					// absolute offset.
					in.reset();
					for (long left = offset, n; left > 0 && (n = in.skip(left)) > 0; left -= n);
				}
				if (length > 0) {
					for (int got = 0, n; got < length && (n = in.read(buffer, got, (int) length - got)) > 0; got += n);
				}
			} else {
				final RandomAccessFile rfile = (RandomAccessFile) ams.stream;
				if (offset != -1) {
					rfile.seek(offset);
				}
				if (length > 0) {
					// A single read call fills the buffer from the current file pointer.
					rfile.read(buffer);
				}
			}
			buf = ByteBuffer.allocateDirect((int) length);
			buf.put(buffer);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return buf;
	}

	public static long getLength(int handle) {
		return handles.get(handle).size;
	}

	/**
	 * Writes the buffer's full capacity at the end of the file, whatever its position and limit
	 * were, and updates the stored size. Returns that capacity, or 0 on an exception, such as a
	 * handle whose stream is not a RandomAccessFile.
	 */
	public static long append(int handle, ByteBuffer buffer) {
		try {
			final AmStream ams = handles.get(handle);
	
			final RandomAccessFile rfile = (RandomAccessFile) ams.stream;
			((Buffer) buffer).rewind();
			final int size = buffer.capacity();
			final byte[] byte_buf = new byte[size];
			buffer.get(byte_buf);
			rfile.seek(rfile.length());
			rfile.write(byte_buf);
			ams.size = rfile.length();
		
		} catch (final Exception e) {
			e.printStackTrace();
			return 0;
		}
		return buffer.capacity();
	}

	public static void close(int handle) {
		try {
			final AmStream ams = handles.get(handle);
			final Object s = ams.stream;
			// Every part of a split asset is closed; single streams and files are closed below.
			if(s.getClass().isArray()){
				final InputStream[] iss = (InputStream[])s;
				for(final InputStream in:iss)
					in.close();
			}

			if (s instanceof InputStream) {
				((InputStream) s).close();
			} else if (s instanceof RandomAccessFile) {
				((RandomAccessFile) s).close();
			}
			// The handle is removed only after its stream closed without an exception.
			handles.remove(handle);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	protected static native void initJni();

	/**
	 * Must run before hasFile, open or the directory getters, since they rely on am, assetFiles
	 * and context. packinfo holds groups of three lines: name, decimal length, then "1" for a
	 * split asset; blank lines before a name are skipped.
	 */
	public static void init(Context ctx) throws Exception {
		context = ctx;
		am = context.getAssets();

		file_write_path = getWriteDir().getBytes();
		file_cache_path = getCacheDir().getBytes();

		final InputStream in = am.open("packinfo");
		final BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		String line;
		String length;
		String large;

		while ((line = bin.readLine()) != null) {
			if (line.length() == 0) {
				continue;
			}

			length = bin.readLine();

			// "1" if the file is split into several parts
			large = bin.readLine();

			final FileInfo info = new FileInfo();
			info.filename = line;
			info.length = Long.valueOf(length);
			info.isLarge = large.equals("1");

			assetFiles.put(info.filename, info);

		}
		bin.close();

		initJni();
	}

	/**
	 * Copies an asset directory tree from src to /sdcard/avg/dest; an entry that cannot be opened
	 * as a file is copied recursively as a directory.
	 */
	static void copyDir(final String src, final String dest) throws Exception {
		final String root = "/sdcard/avg/";
		final String abDest = root + dest;
		final File destDir = new File(abDest);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		final String[] files = am.list(src);
		FileOutputStream out = null;
		final byte[] buffer = new byte[1024];
		for (final String file : files) {
			InputStream in = null;
			try {
				in = am.open(src + "/" + file);
			} catch (final Exception e) {
				copyDir(src + "/" + file, dest + "/" + file);
			}
			if (in != null) {
				print(JniFile.class, "copy", src + "/" + file);
				out = new FileOutputStream(new File(abDest + "/" + file));
				while (true) {
					final int size = in.read(buffer);
					if (size == -1) {
						break;
					}
					out.write(buffer, 0, size);
				}
				in.close();
				out.close();
			}
		}
	}

	public static void print(final Class<?> clazz, final String tag, final Object message) {
		Log.v(mergeString(clazz.getName(), "/", tag), message.toString());
	}
	
	/**
	 * Concatenates the arguments in order, reusing the one static buffer.
	 */
	public static String mergeString(final String... args) {
        sb.setLength(0);
        for (final String s :args) {
        	sb.append(s);
        }
       return sb.toString();
	}
	
	/**
	 * With external storage mounted, uses the external files directory, or a fixed path when the
	 * SDK level is 7 or lower; otherwise uses the internal files directory.
	 */
	public static String getWriteDir() {
	      String appRootDir = "";
	      if (Environment.getExternalStorageState().equals(
	           Environment.MEDIA_MOUNTED)) {
	    	  if (Integer.valueOf(Build.VERSION.SDK).intValue() > 7) {
        		  File f = context.getExternalFilesDir(null);
        		  appRootDir = f.getAbsolutePath();            	          	 
              } else {
            	  appRootDir = getExWriteDirectoryIn_2_1();
              }  
	      }
	      else {
	           // 外部存储不可用
	    	  File f = context.getFilesDir();
              appRootDir = f.getAbsolutePath();  	          
	      }
	     return appRootDir;
	}

	/**
	 * Builds the package's files path under /mnt/sdcard and creates its last level with mkdir;
	 * returns null only when an exception occurs.
	 */
	public static String getExWriteDirectoryIn_2_1() { 
	  String dir = null; 
	  try{
	     String appPackageName = context.getPackageName(); 
	     dir = "/mnt/sdcard/Android/data/" + appPackageName + "/files";
	     File dirF = new File(dir);
	     if(!dirF.exists()) {
	        dirF.mkdir();
         }
	  }catch(Exception e){
	     dir = null;
	  }
	  return dir; 
	} 

	/**
	 * Chooses the cache directory the same way getWriteDir chooses the files directory.
	 */
	public static String getCacheDir()
	{
	      String appRootDir = "";
	      if (Environment.getExternalStorageState().equals(
	           Environment.MEDIA_MOUNTED)) {
	    	  if (Integer.valueOf(Build.VERSION.SDK).intValue() > 7) {
	        	  File f = context.getExternalCacheDir();
	        	  appRootDir = f.getAbsolutePath();            	          	 
	          } else {
	        	  appRootDir = getExCacheDirectoryIn_2_1();
	          }  
	      }
	      else {
	           // 外部存储不可用
	    	  File f = context.getCacheDir();
	          appRootDir = f.getAbsolutePath();  	          
	      }
	     return appRootDir;
	}
	
	/**
	 * Cache counterpart of getExWriteDirectoryIn_2_1, using the same path and null rules.
	 */
	public static String getExCacheDirectoryIn_2_1() { 
	  String dir = null; 
	  try{
	     String appPackageName = context.getPackageName(); 
	     dir = "/mnt/sdcard/Android/data/" + appPackageName + "/cache";
	     File dirF = new File(dir);
	     if(!dirF.exists()) {
	        dirF.mkdir();
         }
	  }catch(Exception e){
	     dir = null;
	  }
	  return dir; 
	} 
}
