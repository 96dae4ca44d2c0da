package com.rennenia.znaczeniaimion.dbmapping;

/** The name-day dates of one name. */
public class Title {
	private String value;

	public Title(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
