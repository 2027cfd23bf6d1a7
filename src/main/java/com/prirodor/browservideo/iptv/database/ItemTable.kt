/*
 * Holds the table names, column names and SQL text for the genre and favorite tables as companion
 * constants. DBHelper creates the schema from these strings and DataSource queries with the same
 * ones, so a name changed here changes both. Each table keys on an INTEGER PRIMARY KEY column
 * named "id", so that id is also the SQLite rowid and duplicate ids are rejected on insert.
 */
package com.prirodor.browservideo.iptv.database

class ItemTable {

    companion object {

        const val TABLE_GENRE = "genre"
        const val COLUMN_GENRE_ID = "id"
        const val COLUMN_GENRE_NAME = "name"

        const val SQL_CREATE_GENRE = "CREATE TABLE " + TABLE_GENRE + " ( " +
                COLUMN_GENRE_ID + " INTEGER PRIMARY KEY," +
                COLUMN_GENRE_NAME + " TEXT" +
                " );"

        const val SQL_DELETE_GENRE = "DELETE FROM " + TABLE_GENRE + " WHERE "+ COLUMN_GENRE_ID+" = "

        /**
         * Has no WHERE clause, so it removes every genre row. deleteGenreDatabase runs it.
         */
        const val SQL_CLEAR_GENRE = "DELETE FROM "+ TABLE_GENRE

        /**
         * Readers look columns up by name with getColumnIndex, so the order here does not matter.
         * Every name they read must be listed, though, since a missing column gives index -1.
         */
        val ALL_GENRE_COLUMNS = arrayOf(COLUMN_GENRE_ID, COLUMN_GENRE_NAME)

        /*Favorite Movie*/

        const val TABLE_FAVORITE_MOVIES = "favorite"

        const val COLUMN_MOVIE_ID = "id"
        const val COLUMN_MOVIE_TITLE = "title"
        const val COLUMN_MOVIE_ORIGINAL_TITLE = "original_title"
        const val COLUMN_MOVIE_POSTER_PATH = "poster_path"
        const val COLUMN_MOVIE_BACKDROP_PATH = "backdrop_path"
        const val COLUMN_MOVIE_OVERVIEW = "overview"
        /**
         * Holds the movie's vote average as a REAL, which DataSource reads back with getFloat.
         */
        const val COLUMN_MOVIE_VOTE_AVERAGE = "rating"
        const val COLUMN_MOVIE_VOTE_COUNT = "vote_count"
        const val COLUMN_MOVIE_ORIGINAL_LANG = "original_language"
        /**
         * Holds the category ids joined with commas as one TEXT value. They are not linked to the
         * genre table by any constraint.
         */
        const val COLUMN_MOVIE_GENRE_ID = "genre_ids"
        const val COLUMN_MOVIE_RELEASE_DATE = "release_date"
        const val COLUMN_MOVIE_VIDEO = "video"

        const val SQL_CREATE_FAVORITE_MOVIES = "CREATE TABLE " + TABLE_FAVORITE_MOVIES + " ( " +
                COLUMN_MOVIE_ID +" INTEGER PRIMARY KEY," +
                COLUMN_MOVIE_TITLE +" TEXT," +
                COLUMN_MOVIE_ORIGINAL_TITLE +" TEXT," +
                COLUMN_MOVIE_POSTER_PATH +" TEXT," +
                COLUMN_MOVIE_BACKDROP_PATH +" TEXT," +
                COLUMN_MOVIE_OVERVIEW +" TEXT," +
                COLUMN_MOVIE_VOTE_AVERAGE +" REAL," +
                COLUMN_MOVIE_VOTE_COUNT +" INTEGER," +
                COLUMN_MOVIE_ORIGINAL_LANG +" TEXT," +
                COLUMN_MOVIE_GENRE_ID +" TEXT," +
                COLUMN_MOVIE_RELEASE_DATE +" TEXT," +
                COLUMN_MOVIE_VIDEO +" INTEGER" +
                " );"

        const val SQL_DELETE_FAVORITE_MOVIE = "DELETE FROM " + TABLE_FAVORITE_MOVIES + " WHERE "+ COLUMN_MOVIE_ID +" = "

        /**
         * Has no WHERE clause, so it empties the favorite table. deleteFavoriteMovieDatabase runs
         * it.
         */
        const val SQL_CLEAR_FAVORITE_MOVIE = "DELETE FROM "+ TABLE_FAVORITE_MOVIES

        /**
         * Projection used by getAllFavoriteMovies. It must include every column that method reads
         * by name.
         */
        val ALL_FAVOURITE_MOVIE_COLUMNS = arrayOf(COLUMN_MOVIE_ID, COLUMN_MOVIE_TITLE, COLUMN_MOVIE_ORIGINAL_TITLE,
                COLUMN_MOVIE_POSTER_PATH, COLUMN_MOVIE_BACKDROP_PATH, COLUMN_MOVIE_OVERVIEW,
        COLUMN_MOVIE_VOTE_AVERAGE, COLUMN_MOVIE_VOTE_COUNT, COLUMN_MOVIE_ORIGINAL_LANG,
        COLUMN_MOVIE_GENRE_ID, COLUMN_MOVIE_RELEASE_DATE, COLUMN_MOVIE_VIDEO)

    }

}
