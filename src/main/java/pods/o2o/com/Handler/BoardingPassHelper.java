/*
 * Keeps boarding-pass records in a local SQLite table of six text columns plus an integer key. The
 * constructor opens a writable connection at once and keeps it in a field. Opening it creates the
 * schema the first time, and every later makeBoardingPass call inserts one row through that same
 * connection.
 */
package pods.o2o.com.Handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BoardingPassHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="BoardingPass";
    private static final int DATABASE_VERSION = 1 ;
    /**
     * Opened once in the constructor and reused by every insert.
     */
    private SQLiteDatabase db ;

    public static final String TABLE_EVENTS="PassDetail";
    private static final String KEY_ID="id";

    public static final String START_POINT="Start_point";
    public static final String DEST_POINT="Dest_point";
    public static final String  BOOKING_ID= "Booking_id";
    public static final String TIME_SPAN= "Time_span";
    public static final String DATE= "Date";
    public static final String MONTH= "Month";


    public BoardingPassHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getWritableDatabase runs onCreate when the database file does not exist yet, so the
        // table is present before any insert.
        db=this.getWritableDatabase();
    }

    /**
     * Because id is INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out, as
     * makeBoardingPass does.
     */
    private static final String CREATE_EVENTS_TABLE=
            "CREATE TABLE "+TABLE_EVENTS
                    +"("
                    + KEY_ID +" INTEGER PRIMARY KEY,"
                    + START_POINT +" TEXT,"
                    + DEST_POINT +" TEXT,"
                    + BOOKING_ID +" TEXT,"
                    + TIME_SPAN +" TEXT,"
                    + DATE +" TEXT,"
                    + MONTH +" TEXT "
                    + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.e("==DB",CREATE_EVENTS_TABLE);
        db.execSQL(CREATE_EVENTS_TABLE);

    }

    /**
     * Runs when DATABASE_VERSION is above the stored version, and discards every stored pass
     * instead of migrating rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        // Create tables again
        onCreate(db);

    }

    public void makeBoardingPass(String start_pt, String dest_pt,String booking_id,String time_slot,String date,String month){

        ContentValues values=new ContentValues();
        values.put(START_POINT,start_pt);
        values.put(DEST_POINT,dest_pt);
        values.put(BOOKING_ID,booking_id);
        values.put(TIME_SPAN,time_slot);
        values.put(DATE,date);
        values.put(MONTH,month);

        // All six columns are nullable TEXT, so a null argument is stored as SQL NULL.
        db.insert(TABLE_EVENTS,null,values);

    }
}
