/*
 * Checks library pieces without the home screen: the crash reporter, CoordTransform, ByteCipher,
 * asset lookup and MissionProxy. The tests are independent. The only state they share is the
 * default uncaught exception handler, which is saved when the instance is built and restored after
 * each test.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.*;

import android.content.res.AssetManager;
import android.os.Environment;

import com.calmevel.android.swellpro.proxy.MissionProxy;
import com.calmevel.android.swellpro.util.ByteCipher;
import com.calmevel.android.swellpro.util.file.AssetFiles;

import org.droidplanner.core.geo.Coord2D;
import org.droidplanner.core.geo.Coord3D;
import org.droidplanner.core.mission.MissionItem;
import org.droidplanner.core.mission.items.Waypoint;
import org.droidplanner.core.units.Length;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Captured when the test instance is built, before any test swaps the handler.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void crashReportWrittenThenPassedOn() throws Exception {
        Throwable[] passed = new Throwable[1];
        // A recording handler becomes the default; ErrorReportApp.onCreate must keep it and pass
        // crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
        new ErrorReportApp().onCreate();
        RuntimeException boom = new RuntimeException("boom");
        // The handler now installed is the app's. The report must land in a single .txt file under
        // DroidPlanner/LogCat, and the same exception must still reach the recording handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, passed[0]);
        File[] logs = new File(Environment.getExternalStorageDirectory(), "DroidPlanner/LogCat").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".txt"));
        String text = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(text.contains("RuntimeException: boom") && text.contains("at " + getClass().getName()));
    }

    @Test
    public void coordTransformBothWays() {
        double[] g = CoordTransform.toGcj(Harness.LAT, Harness.LNG);
        // Near LAT/LNG the transform moves the point by more than 1e-3 degrees in total, and toWgs
        // undoes it to within 1e-6.
        assertTrue(Math.abs(g[0] - Harness.LAT) + Math.abs(g[1] - Harness.LNG) > 1e-3);
        double[] w = CoordTransform.toWgs(g[0], g[1]);
        assertEquals(Harness.LAT, w[0], 1e-6);
        assertEquals(Harness.LNG, w[1], 1e-6);
        // A point far from LAT/LNG comes out of toGcj unchanged, and out of toWgs within 1e-6.
        assertArrayEquals(new double[] {48.85, 2.35}, CoordTransform.toGcj(48.85, 2.35), 0);
        assertArrayEquals(new double[] {48.85, 2.35}, CoordTransform.toWgs(48.85, 2.35), 1e-6);
    }

    @Test
    public void cipherIsReversiblePerByte() {
        Set<Short> out = new HashSet<>();
        boolean changes = false;
        // A short counter can hold 256 and so end the loop, which a byte counter could not.
        for (short b = 0; b < 256; b++) {
            short e = ByteCipher.encrypt(b);
            out.add(e);
            changes |= e != b;
            assertEquals(b, ByteCipher.decrypt(e));
        }
        // 256 distinct outputs means no two bytes map to the same value, and at least one byte
        // must change.
        assertEquals(256, out.size());
        assertTrue(changes);
    }

    @Test
    public void containsAssetInFrameworkFolder() throws Exception {
        AssetManager am = RuntimeEnvironment.getApplication().getAssets();
        assertTrue(AssetFiles.containsAsset(am, "images", "clock_font.png"));
        // Only the full file name counts, not the name without its extension.
        assertFalse(AssetFiles.containsAsset(am, "images", "clock_font"));
    }

    @Test
    public void missionProxyReplacesAndEmpties() {
        MissionProxy proxy = ((DroidPlannerApp) RuntimeEnvironment.getApplication()).missionProxy;
        MissionItem a = item(proxy, 1), b = item(proxy, 2), c = item(proxy, 3);
        proxy.setItems(Arrays.asList(a, b));
        // A second setItems replaces the list rather than adding to it.
        proxy.setItems(Arrays.asList(c));
        assertEquals(Arrays.asList(c), proxy.getItems());
        proxy.clear();
        assertTrue(proxy.getItems().isEmpty());
    }

    private static MissionItem item(MissionProxy proxy, double lat) {
        // A waypoint at latitude lat and longitude 0, with Length 30 as its altitude.
        return new Waypoint(proxy.getMission(), new Coord3D(new Coord2D(lat, 0),
                new Length(30)));
    }
}
