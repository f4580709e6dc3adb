/*
 * Checks the player side: PlayerSettings reading preferences, IjkListPreference summaries, and
 * that MediaPlayerService can be started. The settings test sets one key at a time on a single
 * PlayerSettings instance. That also shows the values are read on each call rather than at
 * construction.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calmevel.android.swellpro.service.MediaPlayerService;
import com.calmevel.android.swellpro.view.IjkListPreference;
import com.calmevel.android.swellpross.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The order must match keys in settingsReadTheirKeys.
     */
    private static boolean[] flags(PlayerSettings s) {
        return new boolean[] {s.isBackgroundPlayEnabled(), s.isMediaCodecEnabled(), s.isMediaCodecAutoRotate(),
                s.isMediaCodecResolutionChangeHandled(), s.isOpenSLESEnabled(), s.isNoViewEnabled(),
                s.isSurfaceViewEnabled(), s.isTextureViewEnabled(), s.isDetachedSurfaceTextureEnabled(),
                s.isMediaDataSourceEnabled()};
    }

    @Test
    public void settingsReadTheirKeys() {
        int[] keys = {R.string.pref_key_enable_background_play, R.string.pref_key_using_media_codec,
                R.string.pref_key_using_media_codec_auto_rotate, R.string.pref_key_media_codec_handle_resolution_change,
                R.string.pref_key_using_opensl_es, R.string.pref_key_enable_no_view, R.string.pref_key_enable_surface_view,
                R.string.pref_key_enable_texture_view, R.string.pref_key_enable_detached_surface_texture,
                R.string.pref_key_using_mediadatasource};
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        PlayerSettings s = new PlayerSettings(app);
        for (int i = 0; i < keys.length; i++) {
            // Clearing first leaves exactly one key true. Any other flag reading true would mean a
            // getter reads the wrong key or defaults to true.
            p.edit().clear().putBoolean(app.getString(keys[i]), true).commit();
            boolean[] want = new boolean[keys.length];
            want[i] = true;
            assertArrayEquals(want, flags(s));
        }
        p.edit().putString(app.getString(R.string.pref_key_player), "2")
                .putString(app.getString(R.string.pref_key_pixel_format), "fcc-rv32").commit();
        assertEquals(2, s.getPlayer());
        assertEquals("fcc-rv32", s.getPixelFormat());
        p.edit().putString(app.getString(R.string.pref_key_player), "ijk").commit();
        // A player value that is not a number reads as 0.
        assertEquals(0, s.getPlayer());
    }

    private IjkListPreference pref(boolean summaries) {
        // Entries and values come from framework arrays, and summaries optionally from the app's
        // WaypointType array. The expected texts depend on the contents of those arrays.
        AttributeSetBuilder b = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entries, "@android:array/imProtocols")
                .addAttribute(android.R.attr.entryValues, "@android:array/emailAddressTypes");
        if (summaries) b.addAttribute(R.attr.entrySummaries, "@array/WaypointType");
        return new IjkListPreference(app, b.build());
    }

    @Test
    public void listPreferenceSummary() {
        IjkListPreference p = pref(true);
        // With summaries, the summary follows the selected value's index, whether it was set by
        // value or by index.
        p.setValue("Work");
        assertEquals("Circle", p.getSummary().toString());
        p.setValueIndex(0);
        assertEquals("Waypoint", p.getSummary().toString());
        p.setValue("Other");
        assertEquals("Yahoo", p.getSummary().toString());
        p = pref(false);
        // Without summaries, the summary is the entry text at the chosen index.
        p.setValueIndex(1);
        assertEquals("Windows Live", p.getSummary().toString());
    }

    @Test
    public void serviceStarts() {
        MediaPlayerService.start(app);
        // start must send an explicit intent for MediaPlayerService, and the manifest must declare
        // the service so the intent resolves.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), i.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(i, 0));
    }
}
