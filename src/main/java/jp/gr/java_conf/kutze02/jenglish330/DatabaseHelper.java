package jp.gr.java_conf.kutze02.jenglish330;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The database file lives in the app's files directory, not the default databases directory. Both
 * get...Database methods are overridden to open that path directly, so the helper never calls
 * onCreate or onUpgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements AutoCloseable {

	private SQLiteDatabase myDataBase;

	private final Context myContext;
	private static DatabaseHelper sSingleton;

	private static final String DB_NAME = "english";
	private static final int DATABASE_VERSION = 1;      //DBのバージョン情報は1と設定

	private DatabaseHelper(Context context) {
		// 既定のデータベースを使用するように・・・
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.myContext = context;
	}

	/**
	 * One shared instance; the context passed by the first caller is kept for all later calls.
	 */
	public static synchronized DatabaseHelper getInstance(Context context){

		if(null == sSingleton){
			sSingleton = new DatabaseHelper(context);
		}

		return sSingleton;
	}

	/**
	 * Check if the database already exist, if not then create it
	 * @return 1 if it already exists, 2 if it was copied from the assets
	 * @throws IOException
	 */
	int createDataBase() throws IOException{

		// True only when the file opens and its version equals DATABASE_VERSION. Otherwise the
		// asset copy overwrites it.
		boolean dbExist = checkDataBaseExists();

		if(dbExist){
			return 1;
		}else{

			try {
				copyDataBaseFromAsset();
				// Stamping the version after the copy lets the next check accept the file instead
				// of copying again.
				versionSet();
				return 2;

			} catch (IOException e) {

				// The IOException is rethrown as an Error, so callers never receive it as a
				// checked exception from here.
				throw new Error("Error copying database");

			}
		}
	}

	//データベースがまだインストールされていない場合は、バージョンを設定
	private void versionSet() {
		SQLiteDatabase db = null;
		try {
			// If the open fails, the version stays unset and the next check copies the asset
			// again.
			db = SQLiteDatabase.openDatabase(myContext.getFileStreamPath(DB_NAME).getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException ignored) { }

		if(db != null){
			//バージョン設定
			db.setVersion(DATABASE_VERSION);
			db.close();
		}
	}

	/**
	 * Copies the database from the local assets-folder into the application's files directory,
	 * from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 * */

	private void copyDataBaseFromAsset() throws IOException{

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		//データベース初期化
		OutputStream myOutput = myContext.openFileOutput(DB_NAME, Context.MODE_PRIVATE);

		//Transfer bytes from the input-file to the output-stream
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBaseExists(){

		String dbPath = "";
		SQLiteDatabase checkDB = null;
		try {
			dbPath = myContext.getFileStreamPath(DB_NAME).getAbsolutePath();
			checkDB = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException ignored) {}

		//バージョンチェック
		if(checkDB != null){
			// On a version mismatch the file is deleted and false is returned, so createDataBase
			// copies a fresh asset over it.
			if(checkDB.getVersion() == DATABASE_VERSION) {
				checkDB.close();
				return true;
			}
			checkDB.close();

			//バージョンが違う場合は、一旦削除
			if(dbPath.equals("")){
				return false;
			}

			File f = new File(dbPath);
			f.delete();
		}

		return false;
	}

	/**
	 * Open the database, so we can query it
	 * @return the read-only database
	 */
	SQLiteDatabase openDataBase() throws SQLException {
		// Each call opens a new read-only connection, which the caller has to close.
		return this.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase(){
		SQLiteDatabase writableDb;

		try{
			// Each call opens a new connection; a SQLiteException surfaces as an Error.
			writableDb = SQLiteDatabase.openDatabase(myContext.getFileStreamPath(DB_NAME).getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READWRITE);
		}catch(SQLiteException sqle){
			throw new Error("Error opening database");
		}
		
		return writableDb;
	}
	
	@Override
	public SQLiteDatabase getReadableDatabase(){
		SQLiteDatabase readableDb;
		
		try{
			readableDb = SQLiteDatabase.openDatabase(myContext.getFileStreamPath(DB_NAME).getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException sqle){
			throw new Error("Error opening database");
		}
		
		return readableDb;
	}

	@Override
	public synchronized void close() {

		if(myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Schema and data come from the asset copy, and versioning is handled by checkDataBaseExists,
	 * so these stay empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
