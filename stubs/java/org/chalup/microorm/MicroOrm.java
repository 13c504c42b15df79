/*
 * Stand-in for MicroOrm, which no registry here serves: maps each cursor row onto a new object,
 * filling the fields whose @Column names a column of the cursor.
 */
package org.chalup.microorm;

import android.database.Cursor;

import org.chalup.microorm.annotations.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MicroOrm {

	public <T> List<T> listFromCursor(Cursor cursor, Class<T> klass) {
		List<T> list = new ArrayList<>();
		try {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				T item = klass.getDeclaredConstructor().newInstance();
				for (Field field : klass.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					int index = column == null ? -1 : cursor.getColumnIndex(column.value());
					if (index >= 0) {
						field.setAccessible(true);
						field.set(item, read(cursor, index, field.getType()));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot map " + klass, e);
		}
		return list;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getString(index);
	}
}
