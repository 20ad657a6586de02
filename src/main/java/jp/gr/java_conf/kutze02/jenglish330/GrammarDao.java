/*
 * Reads and updates the grammar question table through an SQLiteDatabase supplied by the caller,
 * turning rows into Grammar objects or into counts. Most per-unit methods take a mode. Mode 0
 * selects and orders by unit and number, and any other value uses unit2 and number2. The result
 * column packs two facts into one integer: result%100000 is the answer state (0 unanswered, 1
 * correct, 2 wrong), and result/100000 equal to 1 marks a bookmark. Every filter below relies on
 * that encoding. Writes are keyed by number, so that column acts as the identity of a question
 * across both groupings.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * データベース操作クラス（文法問題）
 */
class GrammarDao {
    /**
     * Every query and update in the class targets this one table.
     */
    private static final String TABLE_NAME = "grammar";
    // カラム名
    private static final String COLUMN_UNIT = "unit";
    /**
     * Global question key: save, save_mondai, getOneData(int) and getFieldNumber all match rows by
     * this column, whatever the mode.
     */
    private static final String COLUMN_NUMBER = "number";
    /**
     * Alternative grouping used whenever mode is not 0, together with number2 for ordering and
     * lookup.
     */
    private static final String COLUMN_UNIT2 = "unit2";
    private static final String COLUMN_NUMBER2 = "number2";
    private static final String COLUMN_FIELD = "field";//分野
    private static final String COLUMN_QUESTION = "question";//問題文
    private static final String COLUMN_ANSWER1 = "answer1";
    private static final String COLUMN_ANSWER2 = "answer2";
    private static final String COLUMN_ANSWER3 = "answer3";
    private static final String COLUMN_ANSWER4 = "answer4";
    /**
     * Packed value; for example 100002 gives 100002%100000 = 2 (wrong) and 100002/100000 = 1
     * (bookmarked), while 2 is wrong without a bookmark.
     */
    private static final String COLUMN_RESULT = "result";//結果・しおり
    private static final String COLUMN_DETAIL = "detail";//解説
    private static final String COLUMN_JAPANESE = "Japanese";//問題分の和訳

    // 全カラム
    private static final String[] COLUMNS =
            { COLUMN_UNIT,COLUMN_NUMBER,COLUMN_UNIT2,COLUMN_NUMBER2,COLUMN_FIELD,
                    COLUMN_QUESTION,
                    COLUMN_ANSWER1,COLUMN_ANSWER2,COLUMN_ANSWER3,COLUMN_ANSWER4,
                    COLUMN_RESULT,COLUMN_DETAIL,COLUMN_JAPANESE
            };


    /**
     * The caller supplies this handle; no method here opens or closes it.
     */
    private SQLiteDatabase db;

    /**
     * コンストラクタ。
     *
     * @param database SQLiteDatabaseオブジェクト
     */
    GrammarDao(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     *
     * @param unit_number　セットのもの
     * @param mode 0:普段　1:一年ずつ
     * @return 指定したセットのデータを返す
     */
    List<Grammar> getUnitData(int unit_number, int mode) {
        String sql = "";
        Cursor c = null;

        // Only the exact value 0 picks the unit/number grouping; 1, 2 or any other value falls to
        // unit2/number2.
        if (mode == 0) {
            //mode = 0で普段セット
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT
                    + " = " + unit_number + " order by " + COLUMN_NUMBER;
        } else {
            //mode != 0 で高１等の年ごとセット
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT2
                    + " = " + unit_number + " order by " + COLUMN_NUMBER2;

        }


        // unit_number is an int concatenated straight into the SQL, so it needs no quoting; a unit
        // with no rows yields an empty list, not null.
        c = this.db.rawQuery(sql, null);
        List<Grammar> list = new ArrayList<>();
        Grammar data;
        // Each row becomes a new Grammar holding every column, in the order the query sorted them.
        while (c.moveToNext()) {
            data = new Grammar();
            data.setUnit(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT)));
            data.setNumber(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER)));
            data.setUnit2(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT2)));
            data.setNumber2(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2)));
            data.setField(c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD)));
            data.setQuestion(c.getString(c.getColumnIndexOrThrow(COLUMN_QUESTION)));
            data.setAnswer1(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER1)));
            data.setAnswer2(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER2)));
            data.setAnswer3(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER3)));
            data.setAnswer4(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER4)));
            data.setResult(c.getInt(c.getColumnIndexOrThrow(COLUMN_RESULT)));
            data.setDetail(c.getString(c.getColumnIndexOrThrow(COLUMN_DETAIL)));
            data.setJapanese(c.getString(c.getColumnIndexOrThrow(COLUMN_JAPANESE)));

            list.add(data);
        }
        // The cursor is closed before returning because the Grammar objects already hold copies of
        // the column values.
        c.close();

        return list;
    }

    /**
     *
     * @return Unit&number に対応するデータを１つ
     */
    List<Grammar> getOneData(int unit_number,int num_number,int mode) {
        String sql = "";
        Cursor c = null;
        // In mode 0 the number is derived as (unit_number-1)*10 + num_number, which assumes ten
        // questions per unit; for example unit 3, question 4 looks up number 24. In other modes
        // num_number is matched directly against number2.
        if (mode == 0) {
            //mode = 0の時は普段のモード
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT
                    + " = "+ unit_number + " and " + COLUMN_NUMBER + " = " +  ( (unit_number-1)*10 + num_number   );

        } else {
            //mode !=0 で高１等の年ごと
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT2
                    + " = "+ unit_number + " and " + COLUMN_NUMBER2 + " = " + num_number;

        }

        // The query can match zero rows, giving an empty list, or more than one if keys repeat, so
        // callers get a list rather than a single object.
        c = this.db.rawQuery(sql, null);
        List<Grammar> list = new ArrayList<>();
        Grammar data;
        while (c.moveToNext()) {
            data = new Grammar();
            data.setUnit(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT)));
            data.setNumber(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER)));
            data.setUnit2(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT2)));
            data.setNumber2(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2)));
            data.setField(c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD)));

            data.setQuestion(c.getString(c.getColumnIndexOrThrow(COLUMN_QUESTION)));

            data.setAnswer1(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER1)));
            data.setAnswer2(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER2)));
            data.setAnswer3(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER3)));
            data.setAnswer4(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER4)));
            data.setResult(c.getInt(c.getColumnIndexOrThrow(COLUMN_RESULT)));
            data.setDetail(c.getString(c.getColumnIndexOrThrow(COLUMN_DETAIL)));
            data.setJapanese(c.getString(c.getColumnIndexOrThrow(COLUMN_JAPANESE)));
            list.add(data);
        }
        c.close();
        return list;
    }

    /**
     * @return numberに対応するデータを１つ
     */
    List<Grammar> getOneData(int number) {
        String sql = "";
        Cursor c = null;
        // Matches on number alone, across all units, so this needs no mode.
        sql = "select * from " + TABLE_NAME + " where " + COLUMN_NUMBER + " = " + number;

        c = this.db.rawQuery(sql, null);
        List<Grammar> list = new ArrayList<>();
        Grammar data;
        while (c.moveToNext()) {
            data = new Grammar();
            data.setUnit(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT)));
            data.setNumber(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER)));
            data.setUnit2(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT2)));
            data.setNumber2(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2)));
            data.setField(c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD)));

            data.setQuestion(c.getString(c.getColumnIndexOrThrow(COLUMN_QUESTION)));

            data.setAnswer1(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER1)));
            data.setAnswer2(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER2)));
            data.setAnswer3(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER3)));
            data.setAnswer4(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER4)));
            data.setResult(c.getInt(c.getColumnIndexOrThrow(COLUMN_RESULT)));
            data.setDetail(c.getString(c.getColumnIndexOrThrow(COLUMN_DETAIL)));
            data.setJapanese(c.getString(c.getColumnIndexOrThrow(COLUMN_JAPANESE)));
            list.add(data);
        }
        c.close();
        return list;
    }


    /**
     * 指定したセットの未回答データを返す
     * @param mode 0:普段　1:一年ずつ
     */
    List<Grammar> getNotAnsweredUnitData(int unit_number, int mode) {
        String sql = "";
        Cursor c = null;

        // result%100000 = 0 also keeps bookmarked but unanswered rows, for example 100000.
        if (mode == 0) {
            //mode = 0で普段セット
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT
                    + " = " + unit_number + " and result%100000 = 0 order by " + COLUMN_NUMBER;
        } else {
            //mode != 0 で高１等の年ごとセット
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT2
                    + " = " + unit_number + " and result%100000 = 0 order by " + COLUMN_NUMBER2;

        }


        c = this.db.rawQuery(sql, null);
        List<Grammar> list = new ArrayList<>();
        Grammar data;
        while (c.moveToNext()) {
            data = new Grammar();
            data.setUnit(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT)));
            data.setNumber(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER)));
            data.setUnit2(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT2)));
            data.setNumber2(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2)));
            data.setField(c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD)));
            data.setQuestion(c.getString(c.getColumnIndexOrThrow(COLUMN_QUESTION)));
            data.setAnswer1(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER1)));
            data.setAnswer2(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER2)));
            data.setAnswer3(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER3)));
            data.setAnswer4(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER4)));
            data.setResult(c.getInt(c.getColumnIndexOrThrow(COLUMN_RESULT)));
            data.setDetail(c.getString(c.getColumnIndexOrThrow(COLUMN_DETAIL)));
            data.setJapanese(c.getString(c.getColumnIndexOrThrow(COLUMN_JAPANESE)));

            list.add(data);
        }
        c.close();

        return list;
    }
    /**
     * 指定したセットの誤答データを返す
     * @param mode 0:普段　1:一年ずつ
     */
    List<Grammar> getWrongAnswerUnitData(int unit_number, int mode) {
        String sql = "";
        Cursor c = null;

        // Only the low part equal to 2 counts as wrong, so 100002 (bookmarked wrong) is included
        // and 100001 is not.
        if (mode == 0) {
            //mode = 0で普段セット
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT
                    + " = " + unit_number + " and result%100000 = 2 order by " + COLUMN_NUMBER;
        } else {
            //mode != 0 で高１等の年ごとセット
            sql = "select * from " + TABLE_NAME + " where " + COLUMN_UNIT2
                    + " = " + unit_number + " and result%100000 = 2 order by " + COLUMN_NUMBER2;

        }


        c = this.db.rawQuery(sql, null);
        List<Grammar> list = new ArrayList<>();
        Grammar data;
        while (c.moveToNext()) {
            data = new Grammar();
            data.setUnit(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT)));
            data.setNumber(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER)));
            data.setUnit2(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT2)));
            data.setNumber2(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2)));
            data.setField(c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD)));
            data.setQuestion(c.getString(c.getColumnIndexOrThrow(COLUMN_QUESTION)));
            data.setAnswer1(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER1)));
            data.setAnswer2(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER2)));
            data.setAnswer3(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER3)));
            data.setAnswer4(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER4)));
            data.setResult(c.getInt(c.getColumnIndexOrThrow(COLUMN_RESULT)));
            data.setDetail(c.getString(c.getColumnIndexOrThrow(COLUMN_DETAIL)));
            data.setJapanese(c.getString(c.getColumnIndexOrThrow(COLUMN_JAPANESE)));

            list.add(data);
        }
        c.close();

        return list;
    }




    /**
     * データリストのnumberからint型のArrayListを返す
     */
    ArrayList<Integer> getNoList(List<Grammar> datalist) {
        // Collects number, not number2, in the list's order; an empty datalist gives an empty
        // list.
        ArrayList<Integer> noList = new ArrayList<>();
        for (int i = 0; i < datalist.size(); i++) {
            noList.add(datalist.get(i).getNumber());
        }
        return noList;
    }

    // 各unitの問題数を取得
    // 各unitの検索結果 Cursorが返っても、数をカウントします。
    int findUnitDataNumber(int unit, int mode) {
        Cursor c = null;
        if (mode == 0) {
            // Uses bound ? arguments rather than concatenation. The orderBy argument does not
            // affect the result, because only the row count is used.
            c = db.query(TABLE_NAME, COLUMNS, COLUMN_UNIT + " =?", new String[] { String.valueOf(unit) }, null, null, COLUMN_UNIT);
        } else {
            c = db.query(TABLE_NAME, COLUMNS, COLUMN_UNIT2 + " =?", new String[] { String.valueOf(unit) }, null, null, COLUMN_UNIT2);

        }

        // The rows are counted by stepping through the cursor rather than by count(*).
        int count = 0;
        while (c.moveToNext()) {
            count++;
        }
        c.close();
        return count;
    }

    // *******************************************************
    // 各unitの正解数を取得 ...カラムの集計値を取得するためrawQueryメソッドを使用
    //                       rawQueryの第1引数はSQL文なので複雑
    // *******************************************************
    int findCorrectNumber(int unit,int mode) {
        String sql = "";

        if (mode == 0) {
            // count(*) is aliased as the unit column so the shared
            // getColumnIndexOrThrow(COLUMN_UNIT) call can read the number; correct means
            // result%100000 = 1, so 1 and 100001 both count.
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT + "%100000 = 1 and "  + COLUMN_UNIT + " = " + unit;
        } else {
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT + "%100000 = 1 and "  + COLUMN_UNIT2 + " = " + unit;
        }

        // rawQueryを用いて、データを取得します。 第2引数はパラメータのためnull
        Cursor c = db.rawQuery(sql, null);
        int count = 0;
        // An aggregate query returns one row, but the guard keeps 0 if the cursor is empty.
        if (c.moveToFirst()) {
            count = c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT));
        }
        c.close();
        return count;
    }


    /**
     * 各unitのしおり数を取得
     * @return　しおり（result/100000 = 1）の付いた問題数
     */
    int findBookMarkNumber(int unit,int mode) {
        String sql = "";

        if (mode == 0) {
            // Division instead of modulo checks the bookmark digit; with integer values
            // 100001/100000 = 1 counts, while 1/100000 = 0 and 99999/100000 = 0 do not.
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT + "/100000 = 1 and "  + COLUMN_UNIT + " = " + unit;
        } else {
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT + "/100000 = 1 and "  + COLUMN_UNIT2 + " = " + unit;
        }

        // rawQueryを用いて、データを取得します。 第2引数はパラメータのためnull
        Cursor c = db.rawQuery(sql, null);
        int count = 0;
        if (c.moveToFirst()) {
            count = c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT));
        }
        c.close();
        return count;
    }
    /**
     * 全問中での正答数
     */
    public int getAllCorrectNum(){
        // Counts correct answers over the whole table, ignoring unit, unit2 and mode.
        String sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                + " where " + COLUMN_RESULT  + "%100000 = 1";

        Cursor c = db.rawQuery(sql, null);
        int count = 0;
        if (c.moveToFirst() ) {
            count = c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT));
        }
        c.close();
        return count;
    }



    // *******************************************************
    // 各unitの誤答数を取得
    // *******************************************************
    int findFalseNumber(int unit,int mode) {
        String sql = "";
        if (mode == 0){
            // Wrong answers have result%100000 = 2, with or without the bookmark digit.
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT  + "%100000 = 2 and "  + COLUMN_UNIT + " = " + unit;
        }else {
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT  + "%100000 = 2 and "  + COLUMN_UNIT2 + " = " + unit;
        }

        // rawQueryを用いて、データを取得します。 第2引数はパラメータのためnull
        Cursor c = db.rawQuery(sql, null);
        int count = 0;
        if (c.moveToFirst()) {
            count = c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT));
        }
        c.close();
        return count;
    }

    // *******************************************************
    // 各unitの未回答数を取得
    // *******************************************************
    int findYetNumber(int unit,int mode) {
        String sql = "";
        if (mode == 0){
            // When every stored low part is 0, 1 or 2, this count plus findCorrectNumber and
            // findFalseNumber equals findUnitDataNumber for the same unit and mode.
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT  + "%100000 = 0 and " + COLUMN_UNIT + " = " + unit;
        }else {
            sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                    + " where " + COLUMN_RESULT  + "%100000 = 0 and " + COLUMN_UNIT2 + " = " + unit;
        }

        // rawQueryを用いて、データを取得します。 第2引数はパラメータのためnull
        Cursor c = db.rawQuery(sql, null);
        int count = 0;
        if (c.moveToFirst()) {
            count = c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT));
        }
        c.close();
        return count;
    }

    // ********************************************************************
    // 各unitを全未回答(result=0)の状態にする。モード0は普段で１は年毎
    // *********************************************************************
    void deleteUnitHistory(int unit,int mode) {
        // The whole result is set to 0, so the reset clears the bookmark digit as well as the
        // answer state.
        String whereClause = "";
        if (mode == 0){
            whereClause = COLUMN_UNIT + " =? ";
        }else{
            whereClause = COLUMN_UNIT2 + " =? ";
        }

        // unit is passed as a bound argument, so the where clause is matched against its decimal
        // text form.
        String[]  whereArgs= new String[] { String.valueOf(unit) };
        ContentValues values = new ContentValues();
        values.put(COLUMN_RESULT, 0);
        db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    // *******************************************************
    // 全未回答に戻す
    // *******************************************************
    void deleteAllHistory() {
        // LIKE '%' matches every row whose unit is non-null, so this resets answers and bookmarks
        // for the whole table in one update.
        String[] whereArgs = new String[] { "%" };
        ContentValues values = new ContentValues();
        values.put(COLUMN_RESULT, 0);
        db.update(TABLE_NAME, values, COLUMN_UNIT + " Like ? ", whereArgs);
    }

    /**
     * 一問における結果を保存する
     * @param number 問題番号
     * @param result 結果（下5桁が0:未回答 1:正解 2:誤答、100000の位が1ならしおり）
     */
    void save(int number, int result) {
        // The result value replaces the stored one entirely. To keep a bookmark, callers must pass
        // it back in; for example, recording a wrong answer on a bookmarked row takes 100002,
        // because 2 alone would drop the mark. Every row with this number is updated.
        String[] whereArgs= new String[] { String.valueOf(number) };
        ContentValues values = new ContentValues();
        values.put(COLUMN_RESULT, result);
        // If update throws, the empty catch ignores the error. setTransactionSuccessful is then
        // skipped, so endTransaction rolls back and the stored result stays as it was.
        db.beginTransaction();
        try {
            db.update(TABLE_NAME, values, COLUMN_NUMBER + " = ? ", whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 問題文などのデータ修正（空文字の項目は変更しない）
     */
    long save_mondai(int number, String question,String detail,String japanese){

        // Only non-empty strings are written, so an empty argument leaves that column unchanged; a
        // null argument fails at isEmpty. The return value is the number of rows db.update changed
        // for this number.
        String[] whereArgs= new String[] { String.valueOf(number) };
        ContentValues values = new ContentValues();
        if (!question.isEmpty()){
            values.put(COLUMN_QUESTION, question);
        }
        if (!detail.isEmpty()){
            values.put(COLUMN_DETAIL, detail);
        }
        if (!japanese.isEmpty()){
            values.put(COLUMN_JAPANESE, japanese);
        }
       return db.update(TABLE_NAME,values, COLUMN_NUMBER + " = ? ", whereArgs);


    }

    //年度→分野
    String getField(int number2){

        // The argument is matched against unit2, and the field of the first row by number2 order
        // is returned. At least one row must exist, because moveToFirst's result is not checked
        // and reading an empty cursor throws.
        String sql= "select * from " + TABLE_NAME + " where "
                + COLUMN_UNIT2 + " = " + number2 + " order by " + COLUMN_NUMBER2;
        Cursor c  = db.rawQuery(sql, null);
        c.moveToFirst();
        String field = c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD));
        c.close();

        return field;
    }

    //number→number2
    int getFieldNumber(int number){
        // Maps a number to the number2 of its first matching row. As above, a number with no row
        // makes the read throw instead of returning a default.
        String sql= "select * from " + TABLE_NAME + " where "
                + COLUMN_NUMBER + " = " + number;
        Cursor c  = db.rawQuery(sql, null);
        c.moveToFirst();
        int number2 = c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2));
        c.close();

        return number2;

    }

    /**
     * 全問中での誤答数
     */
    public int getAllWrongAnswerCnt() {
        // Table-wide count of rows whose low part is 2, in any unit and including bookmarked ones.
        String sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                + " where " + COLUMN_RESULT + "%100000 = 2  ";
        Cursor c = db.rawQuery(sql, null);
        int ret = 0;
        if (c.moveToFirst()) {
            ret = c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT));
        }
        c.close();
        return ret;
    }

    /**
     * Returns every wrong-answer row from all units, and order by Random() shuffles the order on
     * each call.
     */
    public List<Grammar> getAllWrongAnswerData() {

        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_RESULT
                + "%100000 = 2 " + "order by Random() ";

        Cursor c = db.rawQuery(sql, null);
        List<Grammar> list = new ArrayList<>();
        Grammar data;
        while (c.moveToNext()) {
            data = new Grammar();
            data.setUnit(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT)));
            data.setNumber(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER)));
            data.setUnit2(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT2)));
            data.setNumber2(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2)));
            data.setField(c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD)));
            data.setQuestion(c.getString(c.getColumnIndexOrThrow(COLUMN_QUESTION)));
            data.setAnswer1(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER1)));
            data.setAnswer2(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER2)));
            data.setAnswer3(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER3)));
            data.setAnswer4(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER4)));

            data.setResult(c.getInt(c.getColumnIndexOrThrow(COLUMN_RESULT)));
            data.setDetail(c.getString(c.getColumnIndexOrThrow(COLUMN_DETAIL)));
            data.setJapanese(c.getString(c.getColumnIndexOrThrow(COLUMN_JAPANESE)));

            list.add(data);
        }
        c.close();

        return list;

    }
    /**
     * 全問中でのしおり数
     */
    public int getAllBookMarkCnt() {
        // Table-wide count of bookmarked rows, whatever their answer state.
        String sql = "select count(*) as " + COLUMN_UNIT + " from " + TABLE_NAME
                + " where " + COLUMN_RESULT + "/100000 = 1 ";
        Cursor c = db.rawQuery(sql, null);
        int ret = 0;
        if (c.moveToFirst()) {
            ret = c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT));
        }
        c.close();
        return ret;
    }


    /**
     * Same row mapping as the wrong-answer list, but filtered by the bookmark digit, so bookmarked
     * rows in any answer state are included, in random order.
     */
    public List<Grammar> getAllBookMarkData() {

        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_RESULT
                + "/100000 = 1 " + "order by Random() ";

        Cursor c = db.rawQuery(sql, null);
        List<Grammar> list = new ArrayList<>();
        Grammar data;
        while (c.moveToNext()) {
            data = new Grammar();
            data.setUnit(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT)));
            data.setNumber(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER)));
            data.setUnit2(c.getInt(c.getColumnIndexOrThrow(COLUMN_UNIT2)));
            data.setNumber2(c.getInt(c.getColumnIndexOrThrow(COLUMN_NUMBER2)));
            data.setField(c.getString(c.getColumnIndexOrThrow(COLUMN_FIELD)));
            data.setQuestion(c.getString(c.getColumnIndexOrThrow(COLUMN_QUESTION)));
            data.setAnswer1(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER1)));
            data.setAnswer2(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER2)));
            data.setAnswer3(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER3)));
            data.setAnswer4(c.getString(c.getColumnIndexOrThrow(COLUMN_ANSWER4)));

            data.setResult(c.getInt(c.getColumnIndexOrThrow(COLUMN_RESULT)));
            data.setDetail(c.getString(c.getColumnIndexOrThrow(COLUMN_DETAIL)));
            data.setJapanese(c.getString(c.getColumnIndexOrThrow(COLUMN_JAPANESE)));

            list.add(data);
        }
        c.close();

        return list;

    }

}
