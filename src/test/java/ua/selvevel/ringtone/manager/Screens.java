package ua.selvevel.ringtone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.activity.ActivitySplash;
import ua.selvevel.ringtone.manager.fragment.FragmentSongs;

/**
 * What the tests share to reach and look at a screen: the launch, running the main looper, the
 * tabs, the Songs list, its rows and its dialog.
 */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (server answers and Glide come on other threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Launches the splash as the phone does and follows it into the main screen. */
    static ActivityMain launch(Intent launch) throws InterruptedException {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        // Its start call runs on its own thread.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        idle();
        return main;
    }

    /** The view of the main screen's tab of that type. */
    static View tab(ActivityMain main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.getView() != null) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    /** The Songs tab's list. */
    static RecyclerView songs(ActivityMain main) {
        return tab(main, FragmentSongs.class).findViewById(R.id.LOCAL_RECYCLER);
    }

    /** Taps the song row at position, then action in its dialog; returns what that started for a result. */
    static Intent songAction(ActivityMain main, int position, int action) {
        row(songs(main), position).findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The row as the list shows it at that position. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
