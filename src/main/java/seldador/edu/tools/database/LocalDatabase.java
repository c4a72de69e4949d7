/*
 * Wraps a single SQLite table, matrix, which holds an integer id with text matrix and time
 * columns, behind one shared instance. getInstance builds that instance on its first call and
 * opens a writable database through the nested helper, which creates the table when the database
 * file is new. Callers store a row with updateMatrix, read one row or every row with getMatrix,
 * and empty the table with clearMatrix.
 */
package seldador.edu.tools.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalDatabase {

    private static LocalDatabase localDatabaseInstance = null;
    private LocalDatabase(Context context) {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    SQLiteDatabase database;

    DatabaseHelper helper;

    /**
     * After the first call the instance already exists, so the context passed on later calls is
     * not used.
     */
    public static LocalDatabase getInstance(Context context) {
        if (localDatabaseInstance == null) {
            localDatabaseInstance = new LocalDatabase(context);
        }
        return localDatabaseInstance;
    }

    public void clearMatrix() {
        // Dropping the table and creating it again removes every row. The create statement comes
        // from the helper, so the schema matches what onCreate builds.
        database.execSQL("DROP TABLE matrix");
        database.execSQL(DatabaseHelper.CREATE_MATRIX_TABLE);
    }

    /**
     * The row keyed by data_id is replaced whole when it already exists, so a later call
     * overwrites both matrix and time.
     */
    public void updateMatrix(int data_id, String matrix, String time) {
        String insertQuery = "insert or replace into " + "matrix" + " ( " + "_id" + " , " + DatabaseHelper.MATRIX_COl +
                ", " + DatabaseHelper.TIME_COl + " ) "
                + "values (?,?,? )";
        database.execSQL(insertQuery, new String[]{String.valueOf(data_id), matrix,time});
    }

    public Cursor getMatrix(int data_id) {
        String[] arrayData = null;
        String selectQuery = "SELECT "
                + "_id"
                + " , "
                + DatabaseHelper.MATRIX_COl
                + ","
                + DatabaseHelper.TIME_COl + " " +
                " FROM " +
                "matrix"
                + " ";
        // Any negative id, such as -1, leaves out the WHERE clause and returns all rows. An id of
        // 0 or above matches at most one row.
        if (data_id > -1) {
            selectQuery = selectQuery + "  WHERE "
                    + "_id" + "= ? ";
            arrayData = new String[]{String.valueOf(data_id)};
        }
        Cursor mCursor = database.rawQuery(selectQuery, arrayData);

        if (mCursor != null) {
            // The cursor comes back already on its first row. If the result is empty, moveToFirst
            // returns false and the cursor has no current row.
            mCursor.moveToFirst();
        }

        return mCursor;
    }


    public class DatabaseHelper extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "matrixdatabase";

        public static final String MATRIX_COl = "matrix";
        public static final String TIME_COl = "timeinmillis";
        public static final String CREATE_MATRIX_TABLE = " CREATE TABLE matrix (_id primary key, matrix text, timeinmillis text );";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREATE_MATRIX_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            onCreate(sqLiteDatabase);
        }
    }

}
