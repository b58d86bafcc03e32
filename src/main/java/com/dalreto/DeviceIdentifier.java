/*
 * Returns two identifiers that persist per install. Each is kept in a private preference file and
 * mirrored to a text file under a public external-storage directory, so either copy can restore
 * the other. getUdid2 and getUuid share one reconcile flow: read both copies, choose one in a
 * fixed order, generate a new value when neither qualifies, then write back to whichever side was
 * missing or replaced. New udid2 values come from generateHmacId, and new uuid values come from
 * generateUuid.
 */
package com.dalreto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIdentifier {

	private static String cachedId = null;

	/**
	 * Matches any run of characters outside the Base64 alphabet, so a find() hit marks a stored
	 * udid2 as malformed.
	 */
	private static Pattern invalidCharPattern = Pattern.compile("[^0-9a-zA-Z=/+]+");

	/**
	 * Creates the ".Udid2Data" public directory if needed so that a later write has a parent.
	 * Reads and writes of the file happen only while external storage is mounted.
	 */
	private static String getUdid2FilePath() {
		File file = Environment
				.getExternalStoragePublicDirectory(".Udid2Data");
		if ((!file.exists()) || (!file.isDirectory())) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + java.io.File.separator + "Udid2";
	}

	public static String getUdid2(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com_udid2", Context.MODE_PRIVATE);
		String idStrPref = prefs.getString("udid2", null);
		boolean hasPrefValue = true;
		if ((idStrPref == null) || (idStrPref.length() <= 0)) {
			hasPrefValue = false;
		}
		String filePath = getUdid2FilePath();
		String idStrFile = null;
		// Without mounted storage the file copy counts as absent, so the preference value alone
		// decides the result.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			idStrFile = FileIo.readFirstLine(filePath);
		}
		boolean hasFileValue = true;
		if ((idStrFile == null) || (idStrFile.length() <= 0)) {
			hasFileValue = false;
		}
		boolean backup = false;
		boolean save = false;
		String idStr;
		if ((hasPrefValue) || (hasFileValue)) {
			if ((hasPrefValue) && (hasFileValue)) {
				// When both copies exist, the file wins if it is valid and is copied into
				// preferences. The preference copy is used only if the file is malformed, and it
				// is then rewritten to the file.
				if (isValidUdid(idStrFile)) {
					idStr = idStrFile;
					save = true;
				} else if (isValidUdid(idStrPref)) {
					idStr = idStrPref;
					backup = true;
				} else {
					idStr = null;
					backup = false;
				}
			} else if (hasPrefValue) {
				if (isValidUdid(idStrPref)) {
					idStr = idStrPref;
					backup = true;
				} else {
					idStr = null;
				}
			} else if (isValidUdid(idStrFile)) {
				idStr = idStrFile;
				save = true;
			} else {
				idStr = null;
			}
		} else {
			idStr = null;
		}
		// Reached when nothing was stored or every stored copy failed validation; the new id is
		// written to both places.
		if (idStr == null) {
			idStr = generateHmacId(context);
			save = true;
			backup = true;
		}
		if (save) {
			prefs.edit().putString("udid2", idStr).commit();
		}
		if (backup) {
			String pathBackup = getUdid2FilePath();
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FileIo.writeText(pathBackup, idStr);
			}
		}
		return idStr;
	}

	/**
	 * Accepts exactly 24 Base64-alphabet characters after dropping one trailing newline.
	 * generateHmacId yields 18 bytes, which Base64 encodes to 24 characters with no padding.
	 */
	private static boolean isValidUdid(String idStr) {
		boolean isValid = false;
		if (idStr != null) {
			if (idStr.endsWith("\n")) {
				idStr = idStr.substring(0, idStr.length() - 1);
			}
			if (24 == idStr.length()) {
				if (!invalidCharPattern.matcher(idStr).find()) {
					isValid = true;
				}
			}
		}
		return isValid;
	}

	private static String getUuidFilePath() {
		File file = Environment
				.getExternalStoragePublicDirectory(".Udid2Data");
		if ((!file.exists()) || (!file.isDirectory())) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + java.io.File.separator + "UUID";
	}

	public static String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com_udid2", Context.MODE_PRIVATE);
		String uuidStrPref = prefs.getString("uuid", null);
		boolean hasPrefValue = true;
		if ((uuidStrPref == null) || (uuidStrPref.length() <= 0)) {
			hasPrefValue = false;
		}
		String filePath = getUuidFilePath();
		String uuidStrFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			uuidStrFile = FileIo.readFirstLine(filePath);
		}
		boolean hasFileValue = true;
		if ((uuidStrFile == null) || (uuidStrFile.length() <= 0)) {
			hasFileValue = false;
		}
		boolean backup = false;
		boolean save = false;
		String uuidStr;
		// Unlike getUdid2, there is no format check here: any non-empty value is accepted, and the
		// file again takes precedence over preferences.
		if (hasPrefValue || hasFileValue) {
			if ((hasPrefValue) && (hasFileValue)) {
				if (uuidStrFile != null && uuidStrFile.length() > 0) {
					uuidStr = uuidStrFile;
					save = true;
				} else if (uuidStrPref != null && uuidStrPref.length() > 0) {
					uuidStr = uuidStrPref;
					backup = true;
				} else {
					uuidStr = null;
					backup = false;
				}
			} else if (hasPrefValue) {
				if (uuidStrPref != null && uuidStrPref.length() > 0) {
					uuidStr = uuidStrPref;
					backup = true;
				} else {
					uuidStr = null;
				}
			} else if (uuidStrFile != null && uuidStrFile.length() > 0) {
				uuidStr = uuidStrFile;
				save = true;
			} else {
				uuidStr = null;
			}
		} else {
			uuidStr = null;
		}
		if (null == uuidStr) {
			uuidStr = generateUuid(context);
			save = true;
			backup = true;
		}
		if (save) {
			prefs.edit().putString("uuid", uuidStr).commit();
		}
		if (backup) {
			String pathBackup = getUuidFilePath();
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FileIo.writeText(pathBackup, uuidStr);
			}
		}
		return uuidStr;
	}

	public static String getAndroidId(Context context) {
		return context == null ? null : Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static final String generateUuid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String rawDeviceId = getDeviceId(context);
		boolean isEmpty = false;
		if ((rawDeviceId == null) || (rawDeviceId.length() <= 0)) {
			isEmpty = true;
		}
		String deviceId = null;
		if (!isEmpty) {
			// The telephony id is kept only at 14 or 15 characters; otherwise the current time in
			// milliseconds is used, which will not equal ANDROID_ID.
			if (((15 == rawDeviceId.length()) || (14 == rawDeviceId.length()))) {
				deviceId = rawDeviceId;
			} else {
				deviceId = String.valueOf(System.currentTimeMillis());
			}
		} else {
			deviceId = String.valueOf(System.currentTimeMillis());
		}
		boolean isIdEmpty = false;
		if ((id == null) || (id.length() <= 0)) {
			isIdEmpty = true;
		}
		// An empty ANDROID_ID, or one equal to the chosen device id, is replaced by an HMAC id.
		boolean needHmacId = isIdEmpty;
		if (!needHmacId) {
			if (id.equals(deviceId)) {
				needHmacId = true;
			}
		}
		if (needHmacId) {
			id = generateHmacId(context);
		}
		try {
			// Any id other than this fixed value maps deterministically to a name-based UUID of
			// its UTF-8 bytes, so the same id always gives the same UUID. The fixed value gets a
			// random UUID instead.
			if (!"9774d56d682e549c".equals(id)) {
				return UUID.nameUUIDFromBytes(id.getBytes("utf-8")).toString();
			} else {
				return UUID.randomUUID().toString();
			}
		} catch (Exception ex) {
			return UUID.randomUUID().toString();
		}
	}

	private static final String generateHmacId(Context context) {
		// Builds a 14-byte message: 4-byte big-endian epoch seconds, 4 random bytes, the bytes 1
		// and 0, then a 4-byte hash of the device id.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int psecond = (int) (System.currentTimeMillis() / 1000L);
		SecureRandom random = new SecureRandom();
		int ranVal = random.nextInt();
		byte[] preSecond = IntByteConverter.intToBytes(psecond);
		byte[] randomVal = IntByteConverter.intToBytes(ranVal);
		data.write(preSecond, 0, 4);
		data.write(randomVal, 0, 4);
		data.write(1);
		data.write(0);

		String deviceIdStr = null;
		try {
			deviceIdStr = getDeviceId(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		boolean isEmpty = false;
		if (deviceIdStr == null || deviceIdStr.length() <= 0) {
			isEmpty = true;
		}
		
		String hashInput = isEmpty ? "" : deviceIdStr;
		
		// Without a device id, the text of a second random int such as "-12345" is hashed instead
		// of the empty string, whose hash would be 0.
		if (isEmpty) {
			hashInput = hashInput + (random.nextInt());
		}

		int hash = StringHasher.javaStyleHash(hashInput);
		byte[] deviceHash = IntByteConverter.intToBytes(hash); // Device specific hash
		data.write(deviceHash, 0, 4);

		byte[] orignalData = data.toByteArray();

		String encrypt = null;

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec secretKey = new SecretKeySpec(
					"HMAC_SECRET_PLACEHOLDER"
					.getBytes(), mac.getAlgorithm());
			mac.init(secretKey);
			// The HMAC-SHA1 digest itself is not kept. Only a 4-byte hash of its Base64 text is
			// appended, giving 18 bytes whose Base64 form is the 24-character id.
			encrypt = Base64.encodeToString(mac.doFinal(orignalData), Base64.NO_WRAP);

			hash = StringHasher.javaStyleHash(encrypt);

			deviceHash = IntByteConverter.intToBytes(hash);
			data.write(deviceHash);

			orignalData = data.toByteArray();
			encrypt = Base64.encodeToString(orignalData, Base64.NO_WRAP);
			
		} catch (Exception ex) {

		}
		
		// Stays null if any step of the MAC block throws.
		return encrypt;
	}

	/**
	 * Returns null when the telephony service is unavailable or the call throws.
	 */
	private static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			deviceId = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception ex) {
			
		}
		return deviceId;
	}
}
