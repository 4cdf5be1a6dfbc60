package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.findurbizness.utility.ApplicationData;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import server.BackendServer;

/**
 * Base of the app's tests: a fresh backend replacement on a free port for each test, with the
 * server setting pointing the app at it (unless findurbizness.server already names a running one).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected BackendServer server;
    private boolean ownServer;

    @Before
    public void startServer() throws Exception {
        ownServer = System.getProperty("findurbizness.server") == null;
        if (ownServer) {
            server = new BackendServer();
            server.start(0);
            System.setProperty("findurbizness.server", server.address());
        }
    }

    @After
    public void stopServer() throws Exception {
        if (ownServer) {
            server.stop();
            System.clearProperty("findurbizness.server");
        }
        // Application.onCreate sets Picasso's singleton once per process, and ApplicationData caches
        // server answers process-wide; each test has a new Application and server.
        clearStatic(Picasso.class, "singleton");
        clearStatic(ApplicationData.class, "sharedInstance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The colour that an image's placeholder shows in the image's current state (selected or not). */
    protected static int shownColor(View image) {
        return ((GradientDrawable) ((ImageView) image).getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /** The activity's fragments, each followed by the pages nested in it. */
    protected static Stream<Fragment> fragments(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> Stream.concat(Stream.of(f), f.getChildFragmentManager().getFragments().stream()));
    }

    /** Checks the size of a photo that the server keeps. */
    protected void assertSize(int width, int height, String photo) throws IOException {
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(server.store().file(photo)));
        assertEquals(width, stored.getWidth());
        assertEquals(height, stored.getHeight());
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
