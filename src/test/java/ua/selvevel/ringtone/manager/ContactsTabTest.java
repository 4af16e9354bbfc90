/*
 * Robolectric tests of the Contacts tab in ActivityMain. contactsList builds and idles the
 * activity, stores it in the activity field and returns the tab's RecyclerView, so each test calls
 * it before using activity. sound and lastSound read the MediaStore audio table through the app's
 * ContentResolver, giving the expected subtitle text and a URI to pick. One test lists the
 * contacts, opens the ringtone picker from a row, returns a picked URI and checks both the
 * contact's CUSTOM_RINGTONE and the row's subtitle. The other denies READ_CONTACTS and checks the
 * footer that asks again.
 */
package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.ringtone.manager.Screens.row;
import static ua.selvevel.ringtone.manager.Screens.tab;
import static ua.selvevel.ringtone.manager.Screens.text;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import host.Host;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.fragment.FragmentContacts;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    /**
     * Expected row titles in list order, so index 4 is Taras and index 0 is Andriy.
     */
    private static final String[] NAMES = {"Andriy Bondarenko", "Dmytro Lysenko", "Iryna Shevchenko",
            "Oksana Kovalenko", "Taras Melnyk"};

    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void listsContactsAndSetsTheirRingtone() {
        RecyclerView rv = contactsList();
        assertEquals(NAMES.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], text(row(rv, i), R.id.ITEM_TITLE));
        }
        // Taras has content://media/external/audio/media/1; the others have none.
        assertEquals(sound(Uri.parse("content://media/external/audio/media/1")), text(row(rv, 4), R.id.ITEM_SUBTITLE));
        // A contact with no ringtone hides the subtitle view rather than showing empty text.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.ITEM_SUBTITLE).getVisibility());

        // Andriy's row opens the system picker with nothing chosen yet.
        row(rv, 0).findViewById(R.id.ITEM_LAYOUT).performClick();
        // peek leaves the started intent queued; receiveResult later needs this same intent to
        // route the answer.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.TYPE_RINGTONE, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        // No existing URI is passed because this contact has no ringtone yet.
        assertNull(picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

        // The user picks the last sound the picker lists.
        Uri picked = lastSound();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        // Idling the main looper lets the result handling finish before the contact and the row
        // are read back.
        shadowOf(Looper.getMainLooper()).idle();

        // Contact id 3 is the record that row 0's click updates in this data set.
        Cursor c = resolver().query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "3"),
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(picked.toString(), c.getString(0));
        c.close();
        // The row's subtitle updates without the list being rebuilt.
        assertEquals(sound(picked), text(row(rv, 0), R.id.ITEM_SUBTITLE));
    }

    @Test
    public void withoutPermissionShowsFooterThatAsks() {
        // Permission is denied before contactsList builds the activity, so the tab starts without
        // contact access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        RecyclerView rv = contactsList();
        // The adapter then holds only the footer row.
        assertEquals(1, rv.getAdapter().getItemCount());
        View footer = row(rv, 0);
        assertTrue(text(footer, R.id.FOOTER_TITLE).length() > 0);

        // The tab requests READ_CONTACTS on its own as it starts; the footer button then sends a
        // second, separate request, which assertNotSame tells apart from the first.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(first.requestedPermissions));
        footer.findViewById(R.id.FOOTER_BUTTON).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(again.requestedPermissions));
    }

    private RecyclerView contactsList() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tab(activity, FragmentContacts.class).findViewById(R.id.CONTACTS_RECYCLER);
    }

    /** "title artist" as the MediaStore stand-in describes the sound. */
    private static String sound(Uri uri) {
        Cursor c = resolver().query(uri, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                null, null, null);
        assertTrue(c.moveToFirst());
        // Joins TITLE and ARTIST with one space, the same form the row subtitle is checked
        // against.
        String s = c.getString(0) + " " + c.getString(1);
        c.close();
        return s;
    }

    private static Uri lastSound() {
        Cursor c = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, null, null, null);
        assertNotNull(c);
        // moveToLast picks the final row in the query's order, which is the last sound the picker
        // lists.
        assertTrue(c.moveToLast());
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        c.close();
        return uri;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
