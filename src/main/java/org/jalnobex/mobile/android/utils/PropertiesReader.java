package org.jalnobex.mobile.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * 功能描述: 读取Properties配置文件
 */
public class PropertiesReader {

	/**
	 * One Properties object is shared by all calls. Each load adds to it, so keys from earlier
	 * files stay visible.
	 */
	private static Properties prop;

	// 获得属性对象实例
	private static Properties getProperties() {
		if (prop == null)
			prop = new Properties();
		return prop;
	}

	/**
	 * 通过键获取配置文件中对应的值 注意：传入参数如："/res/raw/www.properties"
	 * 
	 * @param path
	 * @param key
	 * @return
	 */
	public static String readKey(String path, String key) {
		String result = "";
		prop = getProperties();
		InputStream in = PropertiesReader.class.getResourceAsStream(path);
		try {
			// 加载属性列表
			prop.load(in);
			// The value is trimmed of surrounding whitespace; a missing key gives "".
			result = prop.getProperty(key, result).trim();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
