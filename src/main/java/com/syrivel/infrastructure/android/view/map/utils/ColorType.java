/*
 * Gives each booth fill type a byte code from 0 to 3 and maps codes back through fromByte, which
 * is called on any constant and sends every code other than 0, 1 or 2 to CUSTOM.
 */
package com.syrivel.infrastructure.android.view.map.utils;

public enum ColorType {

	NORMAL_BOOTH(0),
	EMPTY_BOOTH(1),
	FEATURED_BOOTH(2),
	CUSTOM(3);

	private Byte byteValue;

	private ColorType(int value) {
		this.byteValue = (byte) value;
	}

	public Byte toByte() {
		return this.byteValue;
	}

	public ColorType fromByte(Byte fillType) {
		ColorType result;
		switch (fillType) {
		case 0:
			result = NORMAL_BOOTH;
			break;
		case 1:
			result = EMPTY_BOOTH;
			break;
		case 2:
			result = FEATURED_BOOTH;
			break;
		default:
			result = CUSTOM;
		}
		return result;
	}
}
