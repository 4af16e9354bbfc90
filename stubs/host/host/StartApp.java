/*
 * The start: runs the app under Robolectric (its host) as a phone would. It does the host's part
 * (Host.setUp), launches ActivitySplash, follows it into ActivityMain, prints what the screen shows
 * and writes a PNG of it to <build dir>/start.png. Run it with: mvn -q test -Dtest=StartApp
 * (optionally -Dmusic.dir=<folder of audio files>).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.activity.ActivitySplash;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        Host.setUp();
        System.out.println("Stand-in server: " + Host.serverBase);

        ActivityMain main = launch();
        ViewGroup root = (ViewGroup) main.getWindow().getDecorView();
        System.out.println("== Main screen ==");
        print(root.findViewById(R.id.CONTENT_FRAME).getRootView(), "");
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        System.out.println("== Drawer ==");
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("  " + drawer.getItem(i).getTitle());
        }
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        write(root, png);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        write(root, new File(png.getParentFile(), "start-drawer.png"));
        System.out.println("Screens written to " + png + " and start-drawer.png");
    }

    /** Launches ActivitySplash and follows it into ActivityMain. */
    static ActivityMain launch() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the splash did not lead on");
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Prints the visible texts of the tree, indented by depth. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }

    private static void write(View root, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
