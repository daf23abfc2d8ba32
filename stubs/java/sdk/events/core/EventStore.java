// Stand-in for the ad SDK's on-disk event store in this project, not the real library.
package sdk.events.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStore extends SQLiteOpenHelper {

    private static final String TABLE = "events";

    private static EventStore instance;

    private final Context appContext;

    private EventStore(Context appContext, String dbName, int version) {
        super(appContext, dbName, null, version);
        this.appContext = appContext;
    }

    /** One store per application; a new application context (e.g. a new test) gets a new one. */
    public static synchronized EventStore getInstance(Context context, String dbName, int version) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new EventStore(appContext, dbName, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " instance_id TEXT NOT NULL, event_id INTEGER NOT NULL,"
                + " timestamp INTEGER NOT NULL, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void storeEvents(List<Event> events, String instanceId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Event event : events) {
                ContentValues values = new ContentValues();
                values.put("instance_id", instanceId);
                values.put("event_id", event.getId());
                values.put("timestamp", event.getTimestamp());
                values.put("data", event.getDataString());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized ArrayList<Event> getEvents(String instanceId) {
        ArrayList<Event> events = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[] {"event_id", "timestamp", "data"},
                "instance_id = ?", new String[] {instanceId}, null, null, "_id ASC")) {
            while (cursor.moveToNext()) {
                JSONObject data = null;
                try {
                    data = new JSONObject(cursor.getString(2));
                } catch (JSONException e) {
                    // Unreadable data becomes an empty object.
                }
                events.add(new Event(cursor.getInt(0), cursor.getLong(1), data));
            }
        }
        return events;
    }

    public synchronized void clearEvents(String instanceId) {
        getWritableDatabase().delete(TABLE, "instance_id = ?", new String[] {instanceId});
    }
}
