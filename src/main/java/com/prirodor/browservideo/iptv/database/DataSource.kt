/*
 * Wraps one writable SQLite connection from DBHelper and offers insert, delete and query helpers
 * for the favorite-movie and genre tables. On insert, a Movie is flattened into ContentValues: its
 * category array is joined into one comma-separated string and its video flag is stored as 1 or 0.
 * Reads undo this by splitting the string and comparing the flag to 1. The connection is opened in
 * the constructor and ended by close(); after that, calls need open() again. The two list readers
 * close their cursor and return null if any step throws.
 */
package com.prirodor.browservideo.iptv.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.prirodor.browservideo.iptv.model.Movie
import com.prirodor.browservideo.iptv.model.MovieCategory

class DataSource(val context: Context) {

    private val dbHelper: SQLiteOpenHelper = DBHelper(context)
    /**
     * Assigned here and again by open() in init. getWritableDatabase returns the already open
     * instance, so both assignments hold the same connection.
     */
    private var database: SQLiteDatabase = dbHelper.writableDatabase

    init {
        open()
    }

    /**
     * Reopens the connection after close(). The first call on a device may run DBHelper.onCreate.
     */
    fun open(){
        database = dbHelper.writableDatabase
    }

    fun close(){
        database.close();
    }

    /*Favorite Movie Functions*/

    fun deleteFavoriteMovieDatabase(){
        // Deletes every favorite row but keeps the table.
        database.execSQL(ItemTable.SQL_CLEAR_FAVORITE_MOVIE)
    }

    /**
     * Returns the new row id, or -1 if the insert fails. A movie whose id is already stored hits
     * the primary key and gets -1, and the existing row is left unchanged.
     */
    fun insertFavoriteMovie(movie: Movie) : Long{

        // Joins the categories with commas and no trailing comma: ["28","12","16"] becomes
        // "28,12,16", and an empty array becomes "".
        var genreIds = StringBuilder()

        for (i in movie.category.indices){
            if (i != (movie.category.size - 1)){
                genreIds.append(movie.category[i])
                genreIds.append(",")
            }else{
                genreIds.append(movie.category[i])
            }
        }
        val insertValues = ContentValues()
        insertValues.put(ItemTable.COLUMN_MOVIE_ID, movie.id)
        insertValues.put(ItemTable.COLUMN_MOVIE_TITLE, movie.title)
        insertValues.put(ItemTable.COLUMN_MOVIE_ORIGINAL_TITLE, movie.originalTitle)
        insertValues.put(ItemTable.COLUMN_MOVIE_POSTER_PATH, movie.poster)
        insertValues.put(ItemTable.COLUMN_MOVIE_BACKDROP_PATH, movie.bannerPoster)
        insertValues.put(ItemTable.COLUMN_MOVIE_OVERVIEW, movie.overview)
        insertValues.put(ItemTable.COLUMN_MOVIE_VOTE_AVERAGE, movie.movieRating)
        insertValues.put(ItemTable.COLUMN_MOVIE_VOTE_COUNT, movie.totalVoted)
        insertValues.put(ItemTable.COLUMN_MOVIE_ORIGINAL_LANG, movie.language)
        insertValues.put(ItemTable.COLUMN_MOVIE_GENRE_ID, genreIds.toString())
        insertValues.put(ItemTable.COLUMN_MOVIE_RELEASE_DATE, movie.releaseDate)
        // The INTEGER column stores the Boolean as 1 for true and 0 for false.
        insertValues.put(ItemTable.COLUMN_MOVIE_VIDEO, if (movie.isHaveVideo) {1} else{0})
        val id = database.insert(ItemTable.TABLE_FAVORITE_MOVIES,
        null, insertValues)

        genreIds.delete(0,genreIds.length)

        return id
    }

    /**
     * The id is bound as a query argument. An id with no matching row deletes nothing.
     */
    fun removeFavoriteMovie(movieId:String){
        database.delete(ItemTable.TABLE_FAVORITE_MOVIES,ItemTable.COLUMN_MOVIE_ID + " = ?",arrayOf(movieId));
    }

    /**
     * Only the row count matters here. The title column is just a small projection to run the
     * query.
     */
    fun isFavoriteMovie(movieId:String):Boolean{
        var isFavorite = false
        val listMovieCursor = database.query(
                ItemTable.TABLE_FAVORITE_MOVIES,
                arrayOf(ItemTable.COLUMN_MOVIE_TITLE),
                ItemTable.COLUMN_MOVIE_ID + "=?",
                arrayOf(movieId), null, null, null
        );
        if(listMovieCursor.count > 0){
            isFavorite = true
        }
        listMovieCursor.close();

        return isFavorite;
    }

    /**
     * Returns an empty list when there are no favorites, and null if the query or any column read
     * throws.
     */
    fun getAllFavoriteMovies() : ArrayList<Movie>? {
        var list: ArrayList<Movie>? = null
        var allMoviesCur:Cursor? = null
        try{
            allMoviesCur = database.query(ItemTable.TABLE_FAVORITE_MOVIES,
                    ItemTable.ALL_FAVOURITE_MOVIE_COLUMNS,
                    null, null, null, null, null);

            list = ArrayList();
            while (allMoviesCur.moveToNext()) {
                val genreIds = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_GENRE_ID));
                // dropLastWhile removes trailing empty pieces: "28,12," gives ["28","12"], and ""
                // (split to [""]) gives an empty array.
                val categories: Array<String> = genreIds.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

                val movie = Movie()
                // The id is read as an integer and turned back into a String, so a stored "007"
                // comes back as "7".
                movie.id = allMoviesCur.getInt(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_ID)).toString()
                movie.title = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_TITLE))
                movie.originalTitle = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_ORIGINAL_TITLE))
                movie.poster = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_POSTER_PATH))
                movie.bannerPoster = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_BACKDROP_PATH))
                movie.overview = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_OVERVIEW))
                movie.movieRating = allMoviesCur.getFloat(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_VOTE_AVERAGE))
                movie.totalVoted = allMoviesCur.getInt(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_VOTE_COUNT))
                movie.language = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_ORIGINAL_LANG))
                movie.category = categories
                movie.releaseDate = allMoviesCur.getString(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_RELEASE_DATE))
                // Any stored value other than 1 reads as false.
                movie.isHaveVideo = allMoviesCur.getInt(allMoviesCur.getColumnIndex(ItemTable.COLUMN_MOVIE_VIDEO)) == 1

                list.add(movie);
            }
            // Closed here on success. The catch block closes the cursor when a read fails partway.
            allMoviesCur.close();

        } catch (e:Exception){
            allMoviesCur?.close();
            return null
        }

        return list;
    }

    /*Movie Category Functions*/

    fun deleteGenreDatabase(){
        database.execSQL(ItemTable.SQL_CLEAR_GENRE)
    }

    /**
     * categoryId is the genre table's primary key, so inserting an id that already exists returns
     * -1 and keeps the old name.
     */
    fun insertMovieCategory(movieCategory: MovieCategory) : Long{
        val insertValues = ContentValues()

        insertValues.put(ItemTable.COLUMN_GENRE_ID, movieCategory.categoryId)
        insertValues.put(ItemTable.COLUMN_GENRE_NAME, movieCategory.categoryName)

        val id = database.insert(ItemTable.TABLE_GENRE,
                null, insertValues)

        return id
    }

    /**
     * Returns the name of the last matching genre row, or an empty name when no row matches.
     */
    fun getMovieCategoryById(categoryId:String):String{
        // The id is the primary key, so at most one row can match and moveToLast just picks that
        // row.
        val genreCursor = database.query(
                ItemTable.TABLE_GENRE,
                arrayOf(ItemTable.COLUMN_GENRE_NAME),
                ItemTable.COLUMN_GENRE_ID + "=?",
                arrayOf(categoryId), null, null, null
        )
        val genre = if (genreCursor.moveToLast()) genreCursor.getString(genreCursor.getColumnIndex(ItemTable.COLUMN_GENRE_NAME)) else ""

        genreCursor.close()

        return genre;
    }

    fun getGenreCount() : Int{
        // Counts the rows with SQLite's COUNT and narrows the Long result to Int.
        return DatabaseUtils.queryNumEntries(database, ItemTable.TABLE_GENRE).toInt()
    }

    /**
     * Uses the same pattern as getAllFavoriteMovies: an empty table gives an empty list, and any
     * exception gives null after the cursor is closed.
     */
    fun getMovieCategory() : List<MovieCategory>?{
        var genreCursor:Cursor? = null
        var list:MutableList<MovieCategory>? = null
        try{
            genreCursor = database.query(ItemTable.TABLE_GENRE,
                    ItemTable.ALL_GENRE_COLUMNS,
                    null, null, null, null, null);

            list = ArrayList();

            while (genreCursor.moveToNext()) {
                val category = MovieCategory()
                category.categoryId = genreCursor.getInt(genreCursor.getColumnIndex(ItemTable.COLUMN_GENRE_ID))
                category.categoryName = genreCursor.getString(genreCursor.getColumnIndex(ItemTable.COLUMN_GENRE_NAME))

                list.add(category);
            }
            genreCursor.close();

        } catch (e:Exception){
            genreCursor?.close();
            return null
        }
        return list;
    }
}
