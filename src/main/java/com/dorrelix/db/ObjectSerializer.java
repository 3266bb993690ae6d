/*
 * Converts a Serializable object into lowercase hex text and back. serialize writes the object
 * through Java serialization into a byte array and emits two hex digits per byte. deserialize
 * pairs the digits back into bytes and reads the object from them, so text from serialize is its
 * expected input.
 */
package com.dorrelix.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into text that can be stored in SharedPreferences (the hex digits of
 * its Java serialization) and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		StringBuilder text = new StringBuilder();
		for (byte b : bytes.toByteArray()) {
			// The high nibble comes first, and masking with 0xF drops the sign bits, so a byte of
			// -1 (0xFF) gives 'f' then 'f'.
			text.append(Character.forDigit((b >> 4) & 0xF, 16));
			text.append(Character.forDigit(b & 0xF, 16));
		}
		return text.toString();
	}

	public static Object deserialize(String hex) throws IOException {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					+ Character.digit(hex.charAt(2 * i + 1), 16));
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
