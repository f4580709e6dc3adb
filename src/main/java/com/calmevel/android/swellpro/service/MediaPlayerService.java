/*
 * Android service that is only ever started, never bound. start sends an explicit intent for this
 * class, and onBind returns null, so binding yields no interface. The player sits in a static
 * field, so every caller gets the same instance through getPlayer without a connection.
 */
package com.calmevel.android.swellpro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

    private static IMediaPlayer player;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
