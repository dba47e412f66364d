/*
 * Prepares a hidden ".skynet" cache directory and keeps its paths in static fields. It also offers
 * static helpers for object serialization, for URL-encoding a parameter map and for copying a list
 * into a JSONArray. The directory goes under external storage only when the storage permission is
 * granted and the media is mounted; otherwise it goes under the app's files directory. If the
 * directory already exists a message is sent to the instance's handler, and if not it is created
 * instead. initStorage reads the static instance, so getInstance must have run first.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.talvetro.gc.DGCInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CacheManager {
	
	private Context context;
	
	private Handler uiHandler;
	
	private static int storageModeDefault;
	
	private static int storageModeInternal = 2;
	
	private static int storageModeSd = 1;
	
	private Handler handler;
	
	private boolean initialized;
	
	private static String cacheDirName = "webViewCache";
	// 存资源的路径
	private static String fileUrlPrefix;
	
	/**
	 * Set by the constructor to a fixed asset URL ending in "skynet/"; null before the first
	 * getInstance call.
	 */
	private static String assetUrlPrefix;
	// 总的跟目录
	private static String dirName = "skynet";
	
	/**
	 * Directory name held as a field, while initStorage and useFilesDir write the same ".skynet"
	 * literal themselves.
	 */
	private static String hiddenDirName = ".skynet";
	
	private static String resReadyAction = "RES_READY";
	
	private boolean loading;
	
	/**
	 * Created lazily by getInstance; initStorage reads it directly and never creates it.
	 */
	private static CacheManager instance;
	// 总根目录地址
	private static String cacheDirPath;
	
	
	private static String formatDate(Date date, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(date);
	}
	
	public static String getFileUrlPrefix() {
		return fileUrlPrefix;
	}
	
	private static Date parseDate(String dateStr, String fmt) {
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		Date date;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			date = new Date();
		}
		return date;
	}

	/**
	 * @return the cacheDirPath
	 */
	public static String getCacheDirPath() {
		return cacheDirPath;
	}

	/**
	 * @return the assetUrlPrefix
	 */
	public static String getAssetUrlPrefix() {
		return assetUrlPrefix;
	}
	
	private static boolean isEmail(String strEmail) {   
		String strPattern = "\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";    
		Pattern p = Pattern.compile(strPattern);      
		Matcher m = p.matcher(strEmail);      
		return m.find();    
	}   
	
	/**
	 * constructor
	 * @param context
	 */
	private CacheManager(Context context) {
		this.context = context;
		handler = new Handler();
		handler = new CacheHandler(this);
		// The prefix is static, so every construction writes the same value into it again.
		assetUrlPrefix = "file:///android_asset/skynet/";
	}
	
	private static boolean isPhoneNumber(String phone) {
		if (phone.length() != 11) {
			return false;
		}
		Pattern p = Pattern.compile("^\\d+$");
		Matcher m = p.matcher(phone);
		return m.find();
	}
	
	/**
	 * The context from the first call is kept; contexts passed in later calls are ignored once the
	 * instance exists.
	 */
	public final static CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}
	
	/**
	 * Returns free external bytes as available blocks times block size, computed in long. For
	 * example, 1000 blocks of 4096 bytes give 4096000. It returns -1 when the media isn't mounted.
	 */
	public static long getAvailableSdSize() {
		long availableSize;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(file.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			availableSize = blockCount * blockSize;
		} else {
			availableSize = -1L;
		}
		return availableSize;
	}
	
	// 文件夹的选择
	private void selectStorageDir() {
		if (!DGCInternal.getInstance().hasStoragePermission()) {
			useFilesDir();
		} else {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File file = Environment.getExternalStorageDirectory();
				File fileReal = new File(file, ".skynet");
				// 引用真实的存储文件目录
				if (!fileReal.exists() || !fileReal.isDirectory()) {
					fileReal.mkdirs();
				} else {
					notifyResReady();
				}
				fileUrlPrefix = "file://" + fileReal.getAbsolutePath() + "/";
				cacheDirPath = fileReal.getAbsolutePath() + "/";
			} else {
				useFilesDir();
			}
		}
	}
	
	/**
	 * Called from initStorage. dirReal and fileReal name the same <files dir>/.skynet path, so
	 * creating one prepares the path that the other is read from.
	 */
	private void useFilesDir() {
		File dir = context.getFilesDir();
		File dirReal = new File(dir, ".skynet");
		File fileReal = new File(dir, ".skynet");
		// 引用真实的存储文件目录
		if (!fileReal.exists() || !fileReal.isDirectory()) {
			// mkdirs' result isn't checked. notifyResReady runs only when the directory already
			// existed, so a first run that creates it sends no ready message.
			fileReal.mkdirs();
		} else {
			notifyResReady();
		}
		fileUrlPrefix = "file://" + dirReal.getAbsolutePath() + "/";
		cacheDirPath = dirReal.getAbsolutePath() + "/";
	}
	
	private void useDirectory(File parentDir) {
		File file = new File(parentDir, hiddenDirName);
		// 引用真实的存储文件目录
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		} else {
			notifyResReady();
		}
		fileUrlPrefix = "file://" + file.getAbsolutePath() + "/";
		cacheDirPath = file.getAbsolutePath() + "/";
	}
	
	private static long getAvailableDataSize() {
		File path = Environment.getDataDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getAvailableBlocks();
		return blockCount * blockSize;
	}
	
	/**
	 * If instance is null, every branch that calls useFilesDir or notifyResReady on cm throws a
	 * NullPointerException.
	 */
	public final static void initStorage() {
		CacheManager cm = instance;
		if (DGCInternal.getInstance().hasStoragePermission()) {
			// External storage is used only when the permission and the mounted state are both
			// present; missing either falls back to useFilesDir.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File file = Environment.getExternalStorageDirectory();
				File fileReal = new File(file, ".skynet");
				// 引用真实的存储文件目录
				if (!fileReal.exists() || !fileReal.isDirectory()) {
					fileReal.mkdirs();
				} else {
					// As in useFilesDir, the ready message goes out only for a directory that
					// already existed.
					cm.notifyResReady();
				}
				fileUrlPrefix = "file://" + fileReal.getAbsolutePath() + "/";
				cacheDirPath = fileReal.getAbsolutePath() + "/";
			} else {
				cm.useFilesDir();
			}
		} else {
			cm.useFilesDir();
		}
	}
	
	/**
	 * Writes one object through a new ObjectOutputStream and flushes it. Neither stream is closed
	 * here, so the caller keeps ownership of fileOutput. IO errors are only printed.
	 */
	public final static void writeObject(FileOutputStream fileOutput, Object object) {
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutput);
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on any IO or class-lookup failure, which looks the same to the caller as a
	 * stored null. The stream is left open for the caller.
	 */
	public final static Object readObject(FileInputStream fileInput) {
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(fileInput);
			return objectInputStream.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	
	
	/**
	 * Builds a new map with keys and non-null values URL-encoded, for example "a b" to "a+b" and
	 * "x&y" to "x%26y". Null values stay null, and a null map throws.
	 */
	public static HashMap<String, String> encodeParams(HashMap<String, String> paramsMap){
    	HashMap<String, String> tempParams = new HashMap<String, String>();
    	Set<String> keys = paramsMap.keySet();
    	for(String key : keys){
    		String value = paramsMap.get(key);
    		tempParams.put(URLEncoder.encode(key), value != null ? URLEncoder.encode(value) : null);
    	}
    	return tempParams;
    }
	
	/**
	 * Copies the elements in order; a null or empty list yields an empty JSONArray, never null.
	 */
	public static JSONArray toJsonArray(List<? extends Object> list) {
		JSONArray array = new JSONArray();
		
		if (list != null && list.size() != 0) {
			for (int i = 0, len = list.size(); i < len; i++) {
				array.put(list.get(i));
			}
		}
		
		return array;
	}
	
	/**
	 * Queues message code 2 on handler. A Handler built with no looper argument uses the looper of
	 * the thread that created it, so delivery happens later on that thread.
	 */
	private void notifyResReady() {
		Message msg = Message.obtain(handler, 2);
		msg.sendToTarget();
	}
	
	/**
	 * Builds an object with no context or handler and doesn't store it as the shared instance;
	 * only getInstance fills both fields.
	 */
	public CacheManager() {
		super();
	}
}
