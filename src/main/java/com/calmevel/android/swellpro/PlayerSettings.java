/*
 * Reads video player options from the app's default shared preferences. Each getter looks up its
 * key from string resources and returns a default when nothing is stored: false for flags, an
 * empty string for the pixel format and 0 for the player. Nothing is cached, so every call
 * reflects the value stored at that moment.
 */
package com.calmevel.android.swellpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calmevel.android.swellpross.R;

public class PlayerSettings {
    private SharedPreferences mSharedPreferences;
    private Context mAppContext;

    public PlayerSettings(Context context) {
        // Keeping the application context rather than the caller's means a short-lived context,
        // such as an activity, is not retained by this object.
        mAppContext = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
    }

    public boolean isBackgroundPlayEnabled() {
        String key = mAppContext.getString(R.string.pref_key_enable_background_play);
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * The player choice is stored as a string. An unset or non-numeric value such as "" or "abc"
     * makes parseInt throw and yields 0, while "2" yields 2.
     */
    public int getPlayer() {
        String key = mAppContext.getString(R.string.pref_key_player);
        String playerValue = mSharedPreferences.getString(key, "");
        try {
            return Integer.parseInt(playerValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isMediaCodecEnabled() {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotate() {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean isMediaCodecResolutionChangeHandled() {
        String key = mAppContext.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean isOpenSLESEnabled() {
        String key = mAppContext.getString(R.string.pref_key_using_opensl_es);
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * Returns the stored text unchanged, or an empty string when unset, so callers have to handle
     * the empty case.
     */
    public String getPixelFormat() {
        String key = mAppContext.getString(R.string.pref_key_pixel_format);
        return mSharedPreferences.getString(key, "");
    }

    public boolean isNoViewEnabled() {
        String key = mAppContext.getString(R.string.pref_key_enable_no_view);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = mAppContext.getString(R.string.pref_key_enable_surface_view);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = mAppContext.getString(R.string.pref_key_enable_texture_view);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = mAppContext.getString(R.string.pref_key_enable_detached_surface_texture);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean isMediaDataSourceEnabled() {
        String key = mAppContext.getString(R.string.pref_key_using_mediadatasource);
        return mSharedPreferences.getBoolean(key, false);
    }
}
