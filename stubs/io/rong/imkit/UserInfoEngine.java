// Stand-in for the IM kit's user info engine: a local SQLite table of friends (id, name, portrait)
// that the app fills from its contacts; it answers user info lookups and tells its listener of each
// friend stored.
package io.rong.imkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import io.rong.imkit.db.Friend;
import io.rong.imlib.model.UserInfo;

public class UserInfoEngine {

    public interface UserInfoListener {
        void onResult(UserInfo info);
    }

    private static UserInfoEngine instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private UserInfoListener listener;

    private UserInfoEngine(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "rong_friends.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE friend (user_id TEXT PRIMARY KEY, name TEXT, portrait TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized UserInfoEngine getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UserInfoEngine(app);
        }
        return instance;
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    /** Replaces the stored friend with this id, then hands the new user info to the listener. */
    public void deleteAndInsertFriend(Friend friend) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("friend", "user_id = ?", new String[]{friend.getUserId()});
        ContentValues values = new ContentValues();
        values.put("user_id", friend.getUserId());
        values.put("name", friend.getName());
        values.put("portrait", friend.getPortraitUri());
        db.insert("friend", null, values);
        if (listener != null) {
            listener.onResult(userInfo(friend.getUserId(), friend.getName(), friend.getPortraitUri()));
        }
    }

    /** The stored user info for this id, or null when no friend with it is stored. */
    public UserInfo startEngine(String userId) {
        Cursor cursor = helper.getReadableDatabase().query("friend", new String[]{"name", "portrait"},
                "user_id = ?", new String[]{userId}, null, null, null);
        try {
            return cursor.moveToFirst() ? userInfo(userId, cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    private static UserInfo userInfo(String userId, String name, String portrait) {
        return new UserInfo(userId, name, portrait == null ? null : Uri.parse(portrait));
    }
}
