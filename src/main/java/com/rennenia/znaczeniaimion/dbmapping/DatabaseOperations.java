package com.rennenia.znaczeniaimion.dbmapping;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: names, their meanings, name-day dates, categories and the calendar of
 * name days. It is built from assets/database.sql on first run. Every query opens the database
 * itself, so it works whether or not the caller opened it.
 */
public class DatabaseOperations extends SQLiteOpenHelper {
	private static final String SCRIPT = "database.sql";
	private static final String DATA_COLUMNS = "SELECT data.id, data.name FROM data ";
	private static final String CATEGORY_DATA = DATA_COLUMNS
			+ "JOIN category ON category.id = data.category_id WHERE category.name = ? AND category.sex = ? ";
	private static final String ORDER = " ORDER BY data.name, data.id";

	private Context context;

	public DatabaseOperations(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream input = context.getAssets().open(SCRIPT);
			ByteArrayOutputStream script = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = input.read(buffer)) != -1;) {
				script.write(buffer, 0, read);
			}
			input.close();
			for (String statement : script.toString("UTF-8").split(";\n")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			throw new SQLException("Cannot read " + SCRIPT, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS nameday");
		db.execSQL("DROP TABLE IF EXISTS part");
		db.execSQL("DROP TABLE IF EXISTS data");
		db.execSQL("DROP TABLE IF EXISTS category");
		db.execSQL("DROP TABLE IF EXISTS language");
		onCreate(db);
	}

	/** Builds the database from the shipped script on first run. */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() {
		getWritableDatabase();
	}

	private ArrayList<Data> queryData(String sql, String... args) {
		ArrayList<Data> list = new ArrayList<Data>();
		Cursor cursor = getWritableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			list.add(new Data(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	private ArrayList<Part> queryParts(String sql, String... args) {
		ArrayList<Part> list = new ArrayList<Part>();
		Cursor cursor = getWritableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			list.add(new Part(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	private String queryString(String sql, String... args) {
		Cursor cursor = getWritableDatabase().rawQuery(sql, args);
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	/** The name-day string of a date, month 1-12, e.g. "Łazarza i Olimpii". */
	public String getNameday(int month, int day) {
		String names = queryString("SELECT names FROM nameday WHERE month = ? AND day = ?",
				String.valueOf(month), String.valueOf(day));
		return names == null ? "" : names;
	}

	/** The rows of both names, name1's first; name2 may be null. */
	public ArrayList<Data> getNameDaysData(String name1, String name2) {
		ArrayList<Data> list = getSpecificData(name1);
		list.addAll(getSpecificData(name2));
		return list;
	}

	/** The rows of a name; empty when the name is null or absent. */
	public ArrayList<Data> getSpecificData(String name) {
		if (name == null) {
			return new ArrayList<Data>();
		}
		return queryData(DATA_COLUMNS + "WHERE data.name = ?" + ORDER, name);
	}

	/** The meaning of a name in the app language; its value is null when the name is absent. */
	public Part getSpecificPart(String name) {
		ArrayList<Part> parts = queryParts("SELECT part.data_id, part.value FROM part "
				+ "JOIN data ON data.id = part.data_id WHERE data.name = ? AND part.language_id = ?",
				String.valueOf(name), String.valueOf(getAppLanguageId()));
		return parts.isEmpty() ? new Part(0, null) : parts.get(0);
	}

	private int getAppLanguageId() {
		return getLanguageId(context.getString(R.string.app_language));
	}

	public int getLanguageId(String name) {
		String id = queryString("SELECT id FROM language WHERE name = ?", name);
		return id == null ? 0 : Integer.parseInt(id);
	}

	/** One meaning in the app language for each name, in the same order. */
	public ArrayList<Part> getParts(List<Data> data) {
		ArrayList<Part> parts = new ArrayList<Part>();
		String languageId = String.valueOf(getAppLanguageId());
		for (Data item : data) {
			parts.addAll(queryParts("SELECT data_id, value FROM part WHERE data_id = ? AND language_id = ? LIMIT 1",
					String.valueOf(item.getId()), languageId));
		}
		return parts;
	}

	/** The name-day dates of each name, in the same order. */
	public ArrayList<Title> getTitles(List<Data> data) {
		ArrayList<Title> titles = new ArrayList<Title>();
		for (Data item : data) {
			titles.add(new Title(queryString("SELECT name_days FROM data WHERE id = ?",
					String.valueOf(item.getId()))));
		}
		return titles;
	}

	/** Names that contain the searched text. */
	public ArrayList<Data> findData(String text) {
		return queryData(DATA_COLUMNS + "WHERE data.name LIKE ?" + ORDER, "%" + text + "%");
	}

	public ArrayList<Part> findItems(String text) {
		return getParts(findData(text));
	}

	/** Categories with the columns _id, label ("SEX - NAME"), name and sex. */
	public Cursor getCategories() {
		return getWritableDatabase().rawQuery("SELECT id AS _id, sex || ' - ' || name AS label, name, sex "
				+ "FROM category ORDER BY sex, name", null);
	}

	public ArrayList<Data> getData(String categoryName, String sex) {
		return queryData(CATEGORY_DATA + ORDER, categoryName, sex);
	}

	public ArrayList<Data> getReadData(String categoryName, String sex) {
		return queryData(CATEGORY_DATA + "AND data.is_read = 1" + ORDER, categoryName, sex);
	}

	public ArrayList<Data> getUnreadData(String categoryName, String sex) {
		return queryData(CATEGORY_DATA + "AND data.is_read = 0" + ORDER, categoryName, sex);
	}

	/** The meanings of a category's unread names, in the order of getUnreadData. */
	public ArrayList<Part> getUnReadCategoryParts(int languageId, int categoryId) {
		return queryParts("SELECT part.data_id, part.value FROM part JOIN data ON data.id = part.data_id "
				+ "WHERE data.category_id = ? AND data.is_read = 0 AND part.language_id = ?" + ORDER,
				String.valueOf(categoryId), String.valueOf(languageId));
	}

	public int getPartsNumber(int languageId, int dataId) {
		return getDataParts(languageId, dataId).size();
	}

	public ArrayList<Part> getDataParts(int languageId, int dataId) {
		return queryParts("SELECT data_id, value FROM part WHERE language_id = ? AND data_id = ?",
				String.valueOf(languageId), String.valueOf(dataId));
	}

	public ArrayList<Data> getFavouritiesData() {
		return queryData(DATA_COLUMNS + "WHERE data.is_favourite = 1" + ORDER);
	}

	public void setIsRead(int dataId) {
		getWritableDatabase().execSQL("UPDATE data SET is_read = 1 WHERE id = ?", new Object[] { dataId });
	}

	public boolean isFavourite(int dataId) {
		return "1".equals(queryString("SELECT is_favourite FROM data WHERE id = ?", String.valueOf(dataId)));
	}

	public boolean isFavourite(String name) {
		return "1".equals(queryString("SELECT is_favourite FROM data WHERE name = ?", name));
	}

	/** Toggles the favourite; true when the name is now a favourite. */
	public boolean addToFavourities(int dataId) {
		getWritableDatabase().execSQL("UPDATE data SET is_favourite = 1 - is_favourite WHERE id = ?",
				new Object[] { dataId });
		return isFavourite(dataId);
	}

	public boolean addToFavourities(String name) {
		getWritableDatabase().execSQL("UPDATE data SET is_favourite = 1 - is_favourite WHERE name = ?",
				new Object[] { name });
		return isFavourite(name);
	}
}
