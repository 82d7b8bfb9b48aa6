/*
 * Static helpers that report device facts: screen size, model, OS strings, Bluetooth name and a
 * persistent device id. The screen helpers turn the display into portrait form and snap its width
 * onto one of two fixed width tables. The device id is read back from a hidden file on external
 * storage. If that file is missing or empty, the id is built from the telephony id and a
 * build-derived UUID, then written to the file and kept in cachedDeviceId.
 */
package com.privovo.health;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {

	private static String cachedDeviceId = null;

	private static final List<Integer> sdWidths = Arrays.asList(640, 720, 768,
			800, 880, 960);
	private static final List<Integer> hdWidths = Arrays.asList(1280, 1440,
			1536, 1600, 1760, 1920);

	// Snaps value to the closer of its neighbouring sizes in the list
	private static int nearestSize(int value, List<Integer> list) {
		if (list == null || list.size() == 0) {
			return value;
		}
		if (list.size() == 1) {
			return list.get(0);
		}
		// The list must be in ascending order. For example, 700 in the SD table stops with
		// prev=640 and next=720, and since 60 >= 20 it returns 720. A value below the first entry
		// returns that entry, and a value above the last entry returns the last entry, because
		// next keeps its start value and prev < next fails.
		int next = list.get(0);
		int prev = next;
		for (Integer i : list) {
			if (value < i) {
				next = i;
				break;
			}
			prev = i;
		}
		// A value exactly halfway between two entries takes the larger one.
		if (prev < next && value - prev >= next - value) {
			prev = next;
		}
		return prev;
	}

	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		Point screenSize = new Point();
		d.getSize(screenSize);
		// The sides are swapped so that x is always the shorter side, which gives a portrait size
		// whatever the rotation.
		if (screenSize.x > screenSize.y) {
			Point temp = screenSize;
			screenSize = new Point();
			screenSize.x = temp.y;
			screenSize.y = temp.x;
		}
		return screenSize;
	}

	public static String getDeviceModel() {
		String model, manufacturer;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		// The check is case-sensitive. When the model already carries the manufacturer prefix it
		// is returned alone, otherwise the two are joined with a space.
		return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
	}

	/**
	 * This writes to the same ".data/data" path that readDeviceIdFile reads. I/O errors are
	 * printed and swallowed, so the id stays only in memory for this process.
	 */
	private static void writeDeviceIdFile(String deviceId) {
		File sdCard = Environment.getExternalStorageDirectory();
		if (sdCard != null && sdCard.exists()) {
			File file = new File(sdCard, ".data/data");
			file.getParentFile().mkdirs();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(deviceId.getBytes());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static Point getScaledScreenSize(Context context) {
		Point point = getScreenSize(context);
		// For example, a 1080x1920 screen gives 1080*2560/1920 = 1440, which is already in the HD
		// table, so the result is 1440x2560. A 480x800 screen gives 480*1280/800 = 768 in the SD
		// table, so the result is 768x1280.
		if (point.y > 1300) {
			// 高清屏
			point.x = nearestSize((point.x * 2560 / point.y), hdWidths);
			point.y = 2560;
		} else {
			point.x = nearestSize((point.x * 1280 / point.y), sdWidths);
			point.y = 1280;
		}
		return point;
	}

	public static String getBluetoothName() {
		BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
		String bluetoothName = bAdapter != null ? bAdapter.getName() : null;
		if (TextUtils.isEmpty(bluetoothName)) {
			bluetoothName = getDeviceModel();
		}
		return bluetoothName;
	}

	public static String getSystemVersion() {
		StringBuilder res = new StringBuilder();
		res.append("Android");
		if (!TextUtils.isEmpty(Build.DISPLAY)) {
			res.append(" ").append(Build.DISPLAY);
		}
		return res.toString();
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getOsRelease() {
		StringBuilder res = new StringBuilder();
		res.append(Build.VERSION.RELEASE);
		if (!TextUtils.isEmpty(Build.VERSION.INCREMENTAL)) {
			res.append(".").append(Build.VERSION.INCREMENTAL);
		}
		return res.toString();
	}

	public static String getDeviceId(Context context) {
		// The file is read on every call and overwrites the cached value, so a stored id always
		// wins over a newly built one.
		cachedDeviceId = readDeviceIdFile();
		if (!TextUtils.isEmpty(cachedDeviceId)) {
			return cachedDeviceId;
		}
		StringBuilder res = new StringBuilder();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony id is empty, the result starts with the dash alone, for example "-"
		// followed by the UUID.
		String deviceId = tm.getDeviceId();
		if (!TextUtils.isEmpty(deviceId)) {
			res.append(deviceId);
		}
		res.append("-").append(getDeviceUuid());

		cachedDeviceId = res.toString();
		writeDeviceIdFile(cachedDeviceId);
		return cachedDeviceId;
	}

	public static String getDeviceUuid() {
		String m_szDevIDShort = "35"
				+ Build.BOARD
				+ Build.BRAND
				+ Build.CPU_ABI
				+ Build.DEVICE
				+ Build.MANUFACTURER
				+ Build.MODEL
				+ Build.PRODUCT;

		String serial = Build.SERIAL;

		if (!TextUtils.isEmpty(serial)) {
			// The hashes are 32-bit ints widened to the UUID's two 64-bit halves. The same build
			// fields and serial therefore always give the same UUID.
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
					.toString();
		} else {
			return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode())
					.toString();
		}
	}

	public static String getCachedDeviceId() {
		if (TextUtils.isEmpty(cachedDeviceId)) {
			// The id is filled lazily through the application context on first use.
			getDeviceId(HealthApplication.getAppContext());
		}
		return cachedDeviceId;
	}

	private static String readDeviceIdFile() {
		File sdCard = Environment.getExternalStorageDirectory();
		String res = null;
		if (sdCard != null && sdCard.exists()) {
			File file = new File(sdCard, ".data/data");
			if (!file.exists() || !file.isFile()) {
				return res;
			}
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				StringBuilder sb = new StringBuilder();
				int count;
				byte[] buf = new byte[1024];
				// Each chunk of up to 1024 bytes is decoded with the platform charset. The method
				// returns null when storage or the file is absent or a read fails, and returns an
				// empty string for an empty file.
				while ((count = in.read(buf)) != -1) {
					sb.append(new String(buf, 0, count));
				}
				res = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return res;
	}

}
