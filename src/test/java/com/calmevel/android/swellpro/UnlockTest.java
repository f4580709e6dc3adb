/*
 * Drives the unlock flow from the home screen. launch() taps the launch button, checks that an
 * UnlockDialogActivity is requested, builds that activity from the same intent and presses its
 * unlock button. The two tests cover the linked path, where the drone ends armed, and the unlinked
 * path, which ends with a timeout toast.
 */
package com.calmevel.android.swellpro;

import static com.calmevel.android.swellpro.Harness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmevel.android.swellpro.activity.UnlockDialogActivity;
import com.calmevel.android.swellpross.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UnlockTest extends HomeCase {
    Activity launch() {
        // The queue is cleared first so that the next read returns the activity started by this
        // tap and not one left over from earlier.
        shadowOf(home).clearNextStartedActivities();
        tap(R.id.tv_launch);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(UnlockDialogActivity.class.getName(), i.getComponent().getClassName());
        Activity unlock = Robolectric.buildActivity(UnlockDialogActivity.class, i).setup().get();
        unlock.findViewById(R.id.bt_unlock).performClick();
        return unlock;
    }

    @Test
    public void unlockArmsInGuidedAndClosesUntilDisarmed() {
        link();
        Activity unlock = launch();
        assertTrue(waitFor(unlock::isFinishing, 4000));
        assertTrue(sim.isArmed());
        assertEquals(4, sim.getMode());
        tap(R.id.tv_launch);
        // While the drone is armed, tapping launch starts no new activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(R.id.tv_land);
        assertTrue(waitFor(() -> !sim.isArmed(), 3000));
        // The tap is repeated inside the wait, because the screen may take some time after
        // disarming before launch opens the dialog again.
        assertTrue(waitFor(() -> {
            tap(R.id.tv_launch);
            return shadowOf(home).getNextStartedActivity() != null;
        }, 3000));
    }

    @Test
    public void timeoutWithoutDroneToastsAndCloses() {
        Activity unlock = launch();
        // With no drone linked, the dialog must still close within eight seconds, after sending a
        // jiyi_check_action broadcast and showing the unlock_timeout toast.
        assertTrue(waitFor(unlock::isFinishing, 8000));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "jiyi_check_action".equals(i.getAction())));
        assertEquals(home.getString(R.string.unlock_timeout), ShadowToast.getTextOfLatestToast());
    }
}
