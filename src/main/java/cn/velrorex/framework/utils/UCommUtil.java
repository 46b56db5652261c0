package cn.velrorex.framework.utils;

public class UCommUtil {

	/**
	 * True for null and for the empty string.
	 */
	public static boolean isStrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
