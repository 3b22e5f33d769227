/*
 * Converts objects to bytes with ObjectOutputStream and back again. Any failure prints a stack
 * trace and returns null, so null stands for null input and errors alike.
 */
package com.obbetia.framework.skysdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects (data classes, boxed values) to bytes and back, by Java serialization.
 */
public class SkyObjectByteSerialzie {
	public static byte[] toBytes(Object object) {
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(object);
			// Closing first flushes the stream's buffered block data; calling toByteArray before
			// that could miss the tail.
			out.close();
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the object, or null when the bytes are empty or do not hold one
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(byte[] bytes, Class<T> clazz) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = in.readObject();
			in.close();
			// The cast is unchecked and clazz is never used, so an object of another class only
			// surfaces as a ClassCastException where the caller assigns it.
			return (T) object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
