package com.lorvilio.peter.enclosure.data.db.table;

import java.lang.reflect.Field;

/**
 * 实体的一列（非主键列；主键列见 Id）：列名、默认值、类型和对应的字段
 */
public class Property {

	private String fieldName;
	private String column;
	private String defaultValue;
	private Class<?> dataType;
	private Field field;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	/** 读出 entity 里这一列的值 */
	public Object getValue(Object entity) {
		if (entity == null || field == null) {
			return null;
		}
		try {
			field.setAccessible(true);
			return field.get(entity);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/** 把 value 写进 entity 的这一列 */
	public void setValue(Object entity, Object value) {
		if (entity == null || field == null) {
			return;
		}
		try {
			field.setAccessible(true);
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
