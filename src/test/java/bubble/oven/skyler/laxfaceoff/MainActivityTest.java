/*
 * Drives MainActivity under Robolectric with the main looper paused. Nothing queued runs until a
 * helper idles the looper, and idling for a set time moves the fake clock forward. That is how the
 * round's Down, Set and Go steps, and the reaction time, are stepped through exactly. The static
 * helpers click, text, answerDialog and prefs are shared with HighscoreTest. launch sets the media
 * and frame stubs before building the activity, because the activity reads them when it is set up.
 */
package bubble.oven.skyler.laxfaceoff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that backKeyAsksBeforeExit can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        // The host knows no media of its own: tell it the whistle's length. Its unpaused frames
        // would move the clock on by themselves, and the timer reads the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // With the looper paused, work that the click posts would not run until the looper is
        // idled. Running it here lets the assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog shown last. */
    static void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        // The file name must match the one the app's screens use, or the tests would read a
        // different store.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    private static void idle(long ms) {
        // Moves the fake clock forward by ms and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts a round with Go delay n and presses Pause the reaction time after it (on a tick). */
    private void play(int n, long reaction) {
        // n is the delay before Go in milliseconds. Setting it before Start replaces the random
        // delay, so Go lands at a known time.
        main.n = n;
        click(main, R.id.startButton);
        // Go comes n ms after Start, so idling n + reaction presses Pause exactly reaction ms
        // after Go. For example, play(3000, 500) idles 3500 ms.
        idle(n + reaction);
        click(main, R.id.pauseButton);
    }

    private long[] saved() {
        SharedPreferences p = prefs();
        // The order matches the rows in roundsKeepTheBestFiveInOrder, and a missing key reads as 0
        // just as it does in the app.
        return new long[] {p.getLong("high1", 0), p.getLong("high2", 0), p.getLong("high3", 0),
                p.getLong("high4", 0), p.getLong("high5", 0), p.getLong("lastScore", 0)};
    }

    private void assertShownInRedAndNotRecorded(String title) {
        assertEquals(title, text(main, R.id.titleText));
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.titleText)).getCurrentTextColor());
        // An empty store proves that nothing was saved, not even lastScore.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void launchShowsMainScreen() {
        assertEquals("LaxFaceOff", text(main, R.id.titleText));
        for (int id : new int[] {R.id.startButton, R.id.scoreButton, R.id.helpButton, R.id.muteButton}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void roundShowsDownSetGoAndSavesTheReactionTime() {
        main.n = 2950;
        click(main, R.id.startButton);
        assertEquals("Down", text(main, R.id.titleText));
        idle(2000);
        assertEquals("Down", text(main, R.id.titleText));
        idle(100);
        assertEquals("Set", text(main, R.id.titleText));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ball).getVisibility());
        idle(900);
        assertEquals("Go", text(main, R.id.titleText));
        assertTrue(main.whistle.isPlaying());
        // Go came at 2950 ms and the clock now stands at 2000 + 100 + 900 + 1030 = 4030 ms, so the
        // reaction time is 4030 − 2950 = 1080.
        idle(1030); // the press falls between two ticks
        click(main, R.id.pauseButton);
        // 1080 ms splits into 1 whole second in the clock text and 80 ms in the millisecond text.
        assertEquals("00:00:01", text(main, R.id.timeText));
        assertEquals(".080", text(main, R.id.timerMs));
        // The first round fills high1, and lastScore holds the same time.
        assertArrayEquals(new long[] {1080, 0, 0, 0, 0, 1080}, saved());
    }

    @Test
    public void pauseBeforeGoIsAFalseStart() {
        click(main, R.id.startButton);
        // The delay is still random here. Pausing at 2100 ms counts as early only while that delay
        // is longer than 2100 ms.
        idle(2100);
        click(main, R.id.pauseButton);
        assertShownInRedAndNotRecorded("False Start");
    }

    @Test
    public void sixtySecondsIsTooSlow() {
        // A reaction of exactly 60000 ms already counts as too slow, so this pins the boundary.
        play(3000, 60000);
        assertShownInRedAndNotRecorded("Too Slow");
    }

    @Test
    public void restartBringsBackTheTitleStateWithANewDelay() {
        play(5000, 300);
        click(main, R.id.restartButton);
        assertEquals("LaxFaceOff", text(main, R.id.titleText));
        for (int id : new int[] {R.id.startButton, R.id.scoreButton, R.id.helpButton}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ball).getVisibility());
        assertEquals("00:00:00", text(main, R.id.timeText));
        // After a reset the millisecond text has two zeros, unlike the three digits shown after a
        // round, such as ".080".
        assertEquals(".00", text(main, R.id.timerMs));
        // Restart draws a new delay, which must fall between 2500 and 4500 ms, including 2500 and
        // excluding 4500.
        assertTrue(main.n >= 2500 && main.n < 4500);
    }

    @Test
    public void muteTogglesTheButtonAndSilencesTheWhistle() {
        View mute = main.findViewById(R.id.muteButton);
        click(main, R.id.muteButton);
        assertEquals(R.drawable.mute, shadowOf(mute.getBackground()).getCreatedFromResId());
        main.n = 3000;
        click(main, R.id.startButton);
        // 3200 ms is past Go at 3000 ms, so the whistle would have started if sound were on.
        idle(3200);
        assertEquals("Go", text(main, R.id.titleText));
        assertFalse(main.whistle.isPlaying());
        click(main, R.id.muteButton);
        assertEquals(R.drawable.unmute, shadowOf(mute.getBackground()).getCreatedFromResId());
        // Unmuting during Go starts the whistle within 100 ms.
        idle(100);
        assertTrue(main.whistle.isPlaying());
    }

    @Test
    public void helpOpensTheHelpScreen() {
        click(main, R.id.helpButton);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpScreen.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent so that its layout can be read.
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class, intent).setup().get();
        ViewGroup content = help.findViewById(android.R.id.content);
        // This expects the layout's root, the first child of the content view, to be a TextView
        // holding the instructions.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("Press Pause"));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // A round is started first so that a timer is running when the app exits.
        click(main, R.id.startButton);
        main.onBackPressed();
        assertEquals("Are you sure you want to exit this?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Answering No leaves the activity running.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        idle(5000);
        // After destroy, 5000 ms would have taken the round past Go. The title still reads Down,
        // which shows the timer stopped with the activity.
        assertEquals("Down", text(main, R.id.titleText)); // the round's timer ended with the app
    }

    @Test
    public void optionsMenuHoldsSettings() {
        // A PopupMenu is used only to get a real Menu for the activity to fill.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.titleText)).getMenu();
        assertTrue(main.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        // true means the activity handled the item.
        assertTrue(main.onOptionsItemSelected(settings));
    }

    @Test
    public void roundsKeepTheBestFiveInOrder() {
        // Each row is high1..high5 and lastScore after a round whose reaction time is lastScore.
        long[][] rounds = {
                {500, 0, 0, 0, 0, 500},
                {300, 500, 0, 0, 0, 300},            // new best
                {300, 400, 500, 0, 0, 400},          // middle
                {300, 400, 500, 800, 0, 800},
                {300, 400, 500, 600, 800, 600},
                {300, 400, 500, 600, 700, 700},      // last slot
                {300, 400, 500, 600, 700, 900},      // worse once full
                {200, 300, 400, 500, 600, 200}};     // new best drops the fifth
        // Each round uses a 3000 ms delay and a reaction time of round[5]. Slots holding 0 count
        // as empty. A new time goes in at its sorted place and pushes the worse ones down: 200
        // drops 700. A time worse than a full list, such as 900, only updates lastScore.
        for (long[] round : rounds) {
            play(3000, round[5]);
            assertArrayEquals(round, saved());
            // Restart brings back the title state, so the next round's Start click works.
            click(main, R.id.restartButton);
        }
    }
}
