/*
 * Reads a fixed text file from external storage once and caches its contents as a UTF-8 string,
 * and separately returns a random lowercase letter.
 */
package com.selvatix.gamepad.sdk.shell.ouya;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Random;

public class OuyaUtils {
	/**
	 * Stays null if the read throws, so the next getButtonmap call tries the file again.
	 */
	private static String MAP = null;

	public static String getButtonmap() {
		if (MAP == null) {
			try {
				FileInputStream ins = new FileInputStream("/sdcard/1.txt");
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				while (true) {
					int len = ins.read(buff);
					if (len == -1) {
						break;
					}
					os.write(buff, 0, len);
				}
				ins.close();
				os.close();
				buff = os.toByteArray();
				MAP = new String(buff, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return MAP;
	}

	public static String randomText() {
		Random random = new Random();
		// nextInt(26) gives 0 to 25, and adding 97 maps 0 to 'a' and 25 to 'z'.
		int num = random.nextInt(26) + 97;
		String str = String.valueOf((char) num);
		return str;

	}
}
