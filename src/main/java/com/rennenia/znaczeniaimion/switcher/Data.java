/*
 * Pairs a name's database id with its text; the constructor sets both and the getters only read
 * them.
 */
package com.rennenia.znaczeniaimion.switcher;

/** One name of the database. */
public class Data {
	private int id;
	private String name;

	public Data(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
