/*
 * Persists whole objects as strings: saveServicePre serializes an object with ObjectOutputStream
 * and stores the Base64 text under a key, readAllObjectPre decodes every value in the file back
 * into objects, and removeObjectPre deletes one key. Each file name selects a separate private
 * preference file of the application.
 */
package com.ly.pandalist.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ly.pandalist.applicaton.MileApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把对象存进以 file 命名的 SharedPreferences 文件（如浏览历史 "scan_history"）。
 * 每个对象用 Java 序列化后转成 Base64 字符串保存，所以对象必须实现 Serializable。
 */
public class SharedPreTools {

	/**
	 * Goes through the application instance, so callers need no Context, but the application
	 * object must already exist.
	 */
	private static SharedPreferences getPreferences(String file) {
		return MileApplication.getInstance().getSharedPreferences(file,
				Context.MODE_PRIVATE);
	}

	/** 保存 obj，同一个 key 再存一次会覆盖旧的 */
	public static void saveServicePre(String file, String key, Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing flushes the object stream, so the byte array holds the complete serialized
			// form before it is encoded.
			out.close();
			getPreferences(file).edit()
					.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
					.commit();
		} catch (Exception e) {
			// A non-serializable object ends up here: the error is printed and nothing is written,
			// so the caller gets no failure signal.
			e.printStackTrace();
		}
	}

	/** 读出文件里保存的全部对象；读不出的条目跳过 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> readAllObjectPre(String file) {
		List<T> list = new ArrayList<T>();
		for (Object value : getPreferences(file).getAll().values()) {
			try {
				// Every value in the file is decoded, whatever its key; a value that is not Base64
				// of a serialized object throws and is skipped.
				byte[] bytes = Base64.decode(value.toString(), Base64.DEFAULT);
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
				// The cast is unchecked because of erasure, so an object of the wrong type only
				// fails when the caller uses it as T.
				list.add((T) in.readObject());
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** 删除 key 对应的对象 */
	public static void removeObjectPre(String file, String key) {
		getPreferences(file).edit().remove(key).commit();
	}
}
