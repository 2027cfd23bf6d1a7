/*
 * Opens the SQLite file named by DB_NAME at DB_VERSION and, when the file is first created, builds
 * the genre and favorite tables from the SQL text held in ItemTable.
 */
package com.prirodor.browservideo.iptv.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        const val DB_NAME: String = "exiontv.db"
        const val DB_VERSION: Int = 1
    }

    /**
     * Runs only when the database file does not exist yet, so both tables are created together in
     * this one call.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(ItemTable.SQL_CREATE_GENRE)
        db.execSQL(ItemTable.SQL_CREATE_FAVORITE_MOVIES)

    }
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

}
