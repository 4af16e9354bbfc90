/*
 * Drives the per-song action dialog of the Songs tab under Robolectric. Each test taps a row with
 * open, which binds a fresh view holder from the list's adapter and clicks it, then presses dialog
 * controls with click, choose and button. Each of those helpers idles the main looper afterwards
 * so posted work runs before the next assertion. setUp builds the activity and finds its list for
 * every test, and a test that changes store data first builds a new activity so the list reloads.
 * The tests cover setting a song as ringtone, notification or alarm, asking for permission to
 * write settings first, and deleting with confirmation.
 */
package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.ringtone.manager.Screens.idle;
import static ua.selvevel.ringtone.manager.Screens.songs;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import host.Host;
import host.MediaStoreProvider;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.adapter.AdapterSongs;
import ua.selvevel.ringtone.manager.struct.str_content;

@RunWith(RobolectricTestRunner.class)
public class SongDialogTest {

    /**
     * Replaced whenever a test needs a list loaded from changed store data, so helpers always act
     * on the current screen.
     */
    private ActivityMain activity;
    /**
     * Must be looked up again after activity is rebuilt, because the old list still shows the old
     * rows.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.setUp();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Lets the fragments attach and the list fill; songs() fails with an AssertionError if the
        // Songs tab has no view yet.
        idle();
        list = songs(activity);
    }

    @Test
    public void setAsRingtoneNotificationAlarm() {
        // Both arrays are indexed by the same choice, which is also the item picked in the Set as
        // dialog: 0 is ringtone, 1 notification, 2 alarm.
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        int[] toasts = {R.string.toast_ringtone, R.string.toast_notification, R.string.toast_alarm};
        // choice is also used as the row position, so rows 0, 1 and 2 each get one of the three
        // settings.
        for (int choice = 0; choice < 3; choice++) {
            str_content song = open(choice);
            click(R.id.DIALOG_SET_RINGTONE);
            choose(choice);
            // The setting holds the song's content URI string from getData, not its file path.
            assertEquals(song.getData(), Settings.System.getString(activity.getContentResolver(), settings[choice]));
            assertTrue(song.getData().startsWith("content://media/external/audio/media/"));
            // The toast is artist, " - ", title, a space, then the message; an artist A and title
            // T give "A - T " followed by that message.
            assertEquals(song.getArtist() + " - " + song.getTitle() + " " + activity.getString(toasts[choice]),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void setAsSongWithoutStoredDuration() {
        // "chime" has no duration in the media store, and the player can't load its file.
        str_content chime = adapter().getItem(2);
        // A null DURATION clears the stored value for this one row, found through its content URI.
        ContentValues none = new ContentValues();
        none.putNull(MediaStore.Audio.Media.DURATION);
        activity.getContentResolver().update(Uri.parse(chime.getData()), none, null, null);
        // With this exception the player can't read the file either, so no duration can come from
        // the file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(chime.getPath()), new IOException("unreadable"));
        // A new activity is built so the list reloads with the cleared duration.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        list = songs(activity);

        // Confirms the row really loaded without a duration before the ringtone is set from it.
        assertNull(open(2).getDuration());
        click(R.id.DIALOG_SET_RINGTONE);
        choose(0);
        assertEquals(chime.getData(), Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void setAsAsksForWriteSettingsFirst() {
        // MODE_ERRORED means the app may not write system settings.
        writeSettings(AppOpsManager.MODE_ERRORED);
        str_content song = open(1);
        click(R.id.DIALOG_SET_RINGTONE);

        // The toast uses a custom view, so its text is read from the TOAST_VERSION field rather
        // than from the toast's plain text.
        TextView version = ShadowToast.getLatestToast().getView().findViewById(R.id.TOAST_VERSION);
        assertEquals("1.2.1", version.getText().toString());
        // getNextStartedActivityForResult removes the intent from the queue, so each call returns
        // the next one started.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        // No choice dialog appears while the permission is missing.
        assertFalse(isChoice(ShadowDialog.getLatestDialog()));

        // The user allows it on the system screen and comes back: the choice dialog follows.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // The result code is RESULT_CANCELED and the choice dialog still follows, so the
        // permission itself decides, not the code.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        idle();
        choose(1);
        assertEquals(song.getData(), Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }

    @Test
    public void deleteAsksAndRemovesOnlyOnYes() {
        // The count before any tap, used to check that No keeps every row and Yes removes exactly
        // one.
        int count = list.getAdapter().getItemCount();
        str_content song = open(0);
        click(R.id.DIALOG_DELETE);
        // No must leave both the file on disk and the list untouched.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(song.getPath()).exists());
        assertEquals(count, list.getAdapter().getItemCount());

        // The same row is opened again, since the first dialog is gone.
        open(0);
        click(R.id.DIALOG_DELETE);
        button(AlertDialog.BUTTON_POSITIVE);
        MediaStoreProvider.confirm(activity);
        assertFalse(new File(song.getPath()).exists());
        assertEquals(count - 1, list.getAdapter().getItemCount());
        // None of the remaining count - 1 rows may carry the deleted song's URI.
        for (int i = 0; i < count - 1; i++) {
            assertNotEquals(song.getData(), adapter().getItem(i).getData());
        }
        // A query on the deleted URI must find no row, so the store entry is gone as well as the
        // file.
        try (Cursor row = activity.getContentResolver().query(Uri.parse(song.getData()), null, null, null, null)) {
            assertFalse(row.moveToFirst());
        }
    }

    /** What the user allows on the system's "Modify system settings" screen. */
    private void writeSettings(int mode) {
        // Sets the write-settings app-op for this app's uid and package; MODE_ALLOWED or
        // MODE_ERRORED.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    /** Taps the song row at position and returns its song; the action dialog opens. */
    private str_content open(int position) {
        // Binds a fresh holder instead of using a laid-out child, so any position can be tapped
        // whether or not the list has drawn it.
        AdapterSongs.ViewHolder holder = adapter().createViewHolder(list, adapter().getItemViewType(position));
        adapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        // The song is read from the adapter after the tap and idle.
        return adapter().getItem(position);
    }

    private AdapterSongs adapter() {
        return (AdapterSongs) list.getAdapter();
    }

    private void click(int id) {
        // Acts on whichever dialog opened last, so the order of taps decides which dialog is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Picks the item in the "Set as" choice dialog and presses OK. */
    private void choose(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(isChoice(dialog));
        // Passes no view, with position and id both set to which, then OK confirms the picked
        // item.
        dialog.getListView().performItemClick(null, which, which);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    private static boolean isChoice(Dialog dialog) {
        // A choice dialog is told apart from the action dialog by having a list view.
        return ((AlertDialog) dialog).getListView() != null;
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the button's work run before the caller checks files, settings or the list.
        idle();
    }
}
