/*
 * Hashing and reversible XOR encoding helpers for request data. hashHex digests a string and
 * writes the digest as hexadecimal. sign sorts a map's keys, joins the key=value pairs, appends
 * ENCRYPT_KEY, hashes the text and stores the result as zsSign. encrypt and encryptNoWrap XOR the
 * input with the characters of hashHex(KEY) and Base64-encode the result; decrypt and
 * decryptWithKey reverse this. hashFile streams a file through a digest and hex-encodes the result
 * with bytesToHex.
 */
package com.ralneza.library.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralneza.library.util.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CryptoUtil {

	/**
	 * Writes two lowercase hex digits per byte, high nibble first, so the output is twice as long
	 * as the input. For example, byte 0xA7 (-89) gives "a7", because the unsigned shift and the
	 * 0x0F mask drop the sign bits. The do-while runs exactly twice per byte, switching to the low
	 * nibble after the first pass.
	 */
	private static String bytesToHex(byte[] bytes) {
	    StringBuilder buf = new StringBuilder();
	      for (byte element : bytes) {
	          int halfbyte = (element >>> 4) & 0x0F;
	          int two_halfs = 0;
	          do {
	              if ((0 <= halfbyte) && (halfbyte <= 9)) {
	                  buf.append((char) ('0' + halfbyte));
	              } else {
	                  buf.append((char) ('a' + (halfbyte - 10)));
	              }
	              halfbyte = element & 0x0F;
	          } while (two_halfs++ < 1);
	      }
	      return buf.toString();
	}

	/**
	 * 计算摘要并转为十六进制字符串，用于生成密钥
	 */
	public static String hashHex(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("").digest(string.getBytes());
			StringBuilder hex = new StringBuilder("");
			// Each byte widens to a signed int, and adding 256 moves negative values into 0..255;
			// for example, -1 becomes 255 and is written as "ff".
			for (int element : hash) {
				if (element < 0) {
					element += 256;
				}
				if (element < 16) {
					hex.append("");
				}
				hex.append(Integer.toHexString(element));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	private final static String LOG_TAG = "";
	private static final String ENCRYPT_KEY = "";

	/**
	 * 对参数签名
	 */
	public static Map<String, String> sign(Map<String, String> params) {
		// 按参数名排序
		Set<String> keySet = params.keySet();
		// Keys are sorted in natural String order, so the signed text does not depend on the map's
		// iteration order. For example, {b=2, a=1} gives "a=1+b=2+" followed by ENCRYPT_KEY.
		List<String> keyList = new ArrayList<String>(keySet);
		Collections.sort(keyList);
		// 拼接参数
		StringBuilder sb = new StringBuilder();
		for (String key : keyList) {
			sb.append(key).append('=').append(params.get(key)).append('+');
		}
		sb.append(ENCRYPT_KEY);
		// 计算签名
		String sign = hashHex(sb.toString());
		Log.i(LOG_TAG, "sign:" + sign);
		// The signature goes into the same map the caller passed, so that map must be mutable. An
		// existing zsSign entry is part of the signed text and is then replaced.
		params.put("zsSign", sign);
		return params;
	}

	/**
	 * 加密key
	 */
	private static final String KEY = "";

	/**
	 * 异或加密后Base64编码
	 */
	public static String encrypt(String input) {
		String key = hashHex(KEY);
		byte[] cdata = input.getBytes();
		int keySize = key.length();
		int dataSize = cdata.length;
		byte[] data = new byte[cdata.length];

		// The key repeats every keySize characters; for example, with a 32-character key, index 32
		// uses key character 0. If hashHex returned an empty string, i % keySize throws
		// ArithmeticException.
		for (int i = 0; i < dataSize; i++) {
			int j = i % keySize;
			data[i] = (byte) (cdata[i] ^ key.charAt(j));
		}
		try {
			return new String(Base64.encode(data, Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * 异或加密后Base64编码（不换行）
     */
    public static String encryptNoWrap(String input) {
        // Uses the same XOR as encrypt; NO_WRAP only stops Base64 from inserting line breaks into
        // the output.
        String key = hashHex(KEY);
        byte[] cdata = input.getBytes();
        int keySize = key.length();
        int dataSize = cdata.length;
        byte[] data = new byte[cdata.length];

        for (int i = 0; i < dataSize; i++) {
            int j = i % keySize;
            data[i] = (byte) (cdata[i] ^ key.charAt(j));
        }
        try {
            return new String(Base64.encode(data, Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

	/**
	 * Base64解码后异或解密
	 */
	public static String decrypt(final String code) {
		return decryptWithKey(code, KEY);
	}

	/**
	 * Base64解码后用指定key异或解密
	 */
	public static String decryptWithKey(final String code, final String key) {
		// Undoes encrypt when the key is the same one encrypt hashed (KEY, via decrypt), because
		// XOR with the same repeating key restores each byte. Both sides convert text with the
		// platform default charset. Base64.decode throws IllegalArgumentException on malformed
		// input.
		String mKey = hashHex(key);
		int keySize = mKey.length();

		byte[] cdata = Base64.decode(code, Base64.DEFAULT);
		byte[] data = new byte[cdata.length];

		for (int i = 0; i < cdata.length; i++) {
			int j = i % keySize;

			data[i] = (byte) (cdata[i] ^ mKey.getBytes()[j]);
		}

		return new String(data);
	}

	public static String hashFile(String path) {

		// Returns null for an empty path, a missing or non-regular file, or any error while
		// reading or digesting.
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		File specFile = new File(path);
		if (!specFile.isFile() || !specFile.exists()) {
			return null;
		}

		int bufLen = 1024;
		byte[] buffer = new byte[bufLen];
		MessageDigest digester;
		FileInputStream stream = null;
		try {
			digester = MessageDigest.getInstance("");
			stream = new FileInputStream(specFile);

			// Reads in 1024-byte chunks until read returns -1, so file size is not limited by the
			// buffer.
			while (true) {
				int len = stream.read(buffer, 0, bufLen);
				if (len == -1) {
					break;
				}
				digester.update(buffer, 0, len);
			}

			return bytesToHex(digester.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure; stream is still null if the digest lookup failed
			// before the file was opened.
			IoUtil.closeQuietly(stream);
		}
		return null;
	}
}
