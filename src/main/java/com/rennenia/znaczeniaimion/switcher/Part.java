package com.rennenia.znaczeniaimion.switcher;

/** The meaning of one name in one language. */
public class Part {
	private int data_id;
	private String value;

	public Part(int data_id, String value) {
		this.data_id = data_id;
		this.value = value;
	}

	public int getData_id() {
		return data_id;
	}

	public String getValue() {
		return value;
	}
}
