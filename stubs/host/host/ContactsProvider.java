/*
 * Host stand-in for the phone's Contacts provider (authority "com.android.contacts"), which
 * Robolectric does not have. It keeps ContactsContract.Contacts rows in an in-memory SQLite table
 * filled from stubs/host/data/contacts.csv, and answers query and update of contacts and
 * contacts/<id>. LAST_TIME_CONTACTED and TIMES_CONTACTED are 0, as on Android 10 and later.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ContactsProvider extends ContentProvider {

    private static final File DATA = new File("stubs/host/data/contacts.csv");
    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT_ID);
    }

    /** The last installed provider; its database is closed when the next test installs anew. */
    private static ContactsProvider current;

    private SQLiteDatabase db;

    /**
     * Registers the provider with Robolectric and fills it from the data file.
     */
    public static ContactsProvider install() {
        if (current != null) current.db.close();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        ContactsProvider provider = Robolectric.buildContentProvider(ContactsProvider.class).create(info).get();
        current = provider;
        try {
            List<String> lines = Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8);
            String[] head = lines.get(0).split(",", -1);
            for (String line : lines.subList(1, lines.size())) {
                if (line.trim().isEmpty()) continue;
                String[] cells = line.split(",", -1);
                ContentValues values = new ContentValues();
                for (int i = 0; i < head.length; i++) {
                    // An empty cell is stored as NULL, which overrides a column's DEFAULT 0, so
                    // STARRED can read null here, where the phone's provider gives 0 or 1.
                    values.put(head[i], cells[i].isEmpty() ? null : cells[i]);
                }
                provider.db.insert("contacts", null, values);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The table has only these seven columns, so a projection, selection or sort naming any
        // other Contacts column, such as LOOKUP_KEY or HAS_PHONE_NUMBER, ends in an SQLite error
        // here, while the phone's provider has those columns.
        db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, "
                + Contacts.DISPLAY_NAME + " TEXT, " + Contacts.CUSTOM_RINGTONE + " TEXT, "
                + Contacts.STARRED + " INTEGER DEFAULT 0, " + Contacts.PHOTO_URI + " TEXT, "
                + Contacts.LAST_TIME_CONTACTED + " INTEGER DEFAULT 0, "
                + Contacts.TIMES_CONTACTED + " INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] where = where(uri, selection, selectionArgs);
        Cursor cursor = db.query("contacts", projection, where[0], args(where, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = where(uri, selection, selectionArgs);
        int count = db.update("contacts", values, where[0], args(where, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * For contacts/<id>, the id joins the caller's selection as one more parameter.
     */
    private static String[] where(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return new String[]{selection, null};
            case CONTACT_ID:
                return new String[]{Contacts._ID + "=?" + (selection == null ? "" : " AND (" + selection + ")"),
                        uri.getLastPathSegment()};
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] args(String[] where, String[] selectionArgs) {
        if (where[1] == null) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = where[1];
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
        return args;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CONTACT_ID ? Contacts.CONTENT_ITEM_TYPE : Contacts.CONTENT_TYPE;
    }

    /** The app never inserts contacts. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /** The app never deletes contacts. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
