/*
 * Checks the scores screen against shared preferences, which it seeds before each test with six
 * times in milliseconds. It opens that screen with the same intent that MainActivity's Scores
 * button starts, so the screen gets the extras it gets in the app. The tests then check four
 * things: how each time is shown, that leaving the screen writes the slots back, that a confirmed
 * reset clears every slot and the next intent, and that a cancelled reset changes nothing.
 */
package bubble.oven.skyler.laxfaceoff;

import static bubble.oven.skyler.laxfaceoff.MainActivityTest.answerDialog;
import static bubble.oven.skyler.laxfaceoff.MainActivityTest.click;
import static bubble.oven.skyler.laxfaceoff.MainActivityTest.prefs;
import static bubble.oven.skyler.laxfaceoff.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
    /**
     * These line up one to one with KEYS. 0 and 7 check zero padding: 7 ms must show as "0.007"
     * and 0 as "0.000".
     */
    private static final long[] TIMES = {45, 1050, 1250, 2007, 0, 7};
    private static final String[] KEYS = {"high1", "high2", "high3", "high4", "high5", "lastScore"};

    @Before
    public void saveTimes() {
        for (int i = 0; i < KEYS.length; i++) {
            // commit() writes at once, so the MainActivity built later reads these values.
            prefs().edit().putLong(KEYS[i], TIMES[i]).commit();
        }
    }

    /** The intent that the main screen's Scores button starts. */
    private static Intent scoresIntent() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.scoreButton);
        // This returns the intent MainActivity asked to start without launching it, so the caller
        // can build the scores screen from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityController<highscore> openScores() {
        return Robolectric.buildActivity(highscore.class, scoresIntent()).setup();
    }

    /**
     * Compares only the first times.length keys, so five values leave lastScore unchecked. A
     * missing key reads as 0.
     */
    private static void assertSaved(long... times) {
        for (int i = 0; i < times.length; i++) {
            assertEquals(KEYS[i], times[i], prefs().getLong(KEYS[i], 0));
        }
    }

    @Test
    public void showsTheTopFiveAndLastTimeAsSeconds() {
        highscore scores = openScores().get();
        int[] ids = {R.id.score1, R.id.score2, R.id.score3, R.id.score4, R.id.score5, R.id.yourTime};
        String[] shown = {"0.045", "1.050", "1.250", "2.007", "0.000", "0.007"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(scores, ids[i]));
        }
    }

    @Test
    public void backButtonAndBackKeySaveTheSlotsAndReturn() {
        ActivityController<highscore> button = openScores();
        // Clearing after the screen has loaded means the check can pass only if leaving writes
        // back the values the screen already holds.
        prefs().edit().clear().commit();
        click(button.get(), R.id.backButton);
        assertSaved(45, 1050, 1250, 2007, 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(button.get()).getNextStartedActivity().getComponent().getClassName());

        ActivityController<highscore> key = openScores();
        prefs().edit().clear().commit();
        key.get().onBackPressed();
        // Pausing and stopping drives the lifecycle as a real exit would, so a save made in
        // onPause or onStop also counts.
        key.pause().stop();
        assertSaved(45, 1050, 1250, 2007, 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(key.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetYesClearsEveryScoreForGood() {
        ActivityController<highscore> scores = openScores();
        click(scores.get(), R.id.resetButton);
        assertEquals("Are you sure you want to reset your scores?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Runs the screen's exit steps after the reset, so the zeros must survive any save made on
        // leaving.
        scores.pause().stop();
        assertSaved(0, 0, 0, 0, 0, 0);
        // A fresh Scores intent, taken after the reset, shows that MainActivity reads the cleared
        // values too.
        Intent intent = scoresIntent();
        for (int slot = 1; slot <= 5; slot++) {
            // The default of -1 tells a missing extra apart from a stored zero.
            assertEquals(0, intent.getLongExtra("score" + slot, -1));
        }
    }

    @Test
    public void resetNoKeepsTheScores() {
        ActivityController<highscore> scores = openScores();
        click(scores.get(), R.id.resetButton);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        scores.pause().stop();
        // The whole TIMES array is checked here, including lastScore, which a cancelled reset must
        // not touch.
        assertSaved(TIMES);
    }
}
