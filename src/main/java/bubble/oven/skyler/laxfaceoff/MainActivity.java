/*
 * Runs a reaction-time game. Pressing start launches a timer loop on a Handler that shows "Down",
 * then "Set" after 2 s, then "Go" with a whistle at a random moment n between 2500 and 4499 ms.
 * Pressing pause stops the loop, and the gap between "Go" and the press becomes the score. A press
 * before n is a false start, and a gap of 60 s or more is too slow. Valid scores are inserted into
 * a five-slot best list kept in the "mypref" shared preferences, which onCreate reads back and the
 * score button passes to the high score screen. The mute button's view tag, read by the timer
 * loop, decides whether the whistle plays.
 */
package bubble.oven.skyler.laxfaceoff;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "MyPrefsFile";
    private Handler mHandler = new  Handler();
    private long startTime;
    private long elapsedTime;
    /**
     * Delay in ms between ticks of the timer loop, so the clock text and the Set/Go checks update
     * ten times a second.
     */
    private  final int REFRESH_RATE = 100;
    /**
     * Text pieces built by updateTimer from the time value it is given.
     */
    private String seconds,milliseconds,minutes,hours;
    private long secs,mins,msecs,hrs;
    private boolean stopped = false;
    /**
     * Five best reaction times in ms, smallest first, where 0 marks an empty slot; lastScore holds
     * the most recent time under 60 s. All six are loaded from and saved to "mypref".
     */
    long high1 = 0,high2 = 0,high3 = 0,high4 = 0,high5 = 0, lastScore=0;

    Random rand = new Random();

    /**
     * Delay in ms from start until "Go": nextInt(2000) gives 0 to 1999, so n is 2500 to 4499. It
     * is drawn again on each restart.
     */
    int n = rand.nextInt(2000)+2500;


    /**
     * Player for the whistle sound; pause releases it and creates a new one, and onDestroy
     * releases the last one.
     */
    MediaPlayer whistle;


    protected void onCreate(Bundle savedInstanceState) {

        // The title feature and fullscreen flag are set before super.onCreate and setContentView,
        // since window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );


        super.onCreate(savedInstanceState);
        whistle = MediaPlayer.create(this,R.raw.whistle);
        setContentView(R.layout.activity_main);

        // Restores the saved best list and last score; a missing key reads as 0, so a first launch
        // starts with five empty slots.
        SharedPreferences sharedPref =  getSharedPreferences("mypref",MODE_PRIVATE);
        high1 = sharedPref.getLong("high1",0);
        high2 = sharedPref.getLong("high2",0);
        high3 = sharedPref.getLong("high3",0);
        high4 = sharedPref.getLong("high4",0);
        high5 = sharedPref.getLong("high5",0);
        lastScore= sharedPref.getLong("lastScore",0);


        Button btn = findViewById(R.id.scoreButton);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Hands the current in-memory scores to the high score screen as extras and
                // finishes this screen, so coming back means starting a fresh MainActivity.
                Intent intent = new Intent(MainActivity.this, highscore.class);
                Bundle extras = new Bundle();
                extras.putLong("score1",high1);
                extras.putLong("score2",high2);
                extras.putLong("score3",high3);
                extras.putLong("score4",high4);
                extras.putLong("score5",high5);
                extras.putLong("lastScore",lastScore);
                intent.putExtras(extras);

                startActivity(intent);
                finish();
            }
        });

        final Button muteButton = findViewById(R.id.muteButton);
        muteButton.setTag(1); // set the tag to 1 because on launch sound is unmuted
        muteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The tag is a boxed Integer toggled between 1 (sound on) and 0 (muted). The timer
                // loop checks it on every tick, so muting takes effect even mid-round. It lives
                // only on the view, so a new screen starts unmuted.
                final int status =(Integer) v.getTag();
                if(status == 1) {
                    v.setTag(0); // mute
                    muteButton.setBackgroundResource(R.drawable.mute);

                } else {
                    v.setTag(1); // unmute
                    muteButton.setBackgroundResource(R.drawable.unmute);

                }
            }
        });

    }

    public void onBackPressed() {

        // Asks before leaving; "Yes" finishes the activity, and "No", having no listener, only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit this?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * The timer loop and the whistle end with the screen, so no round runs on after exit.
     */
    protected void onDestroy() {
        mHandler.removeCallbacks(startTimer);
        whistle.release();
        super.onDestroy();
    }



    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Click handler shared by the start, pause, restart and help buttons, chosen by the clicked
     * view's id; the views are looked up once at the top for reuse in every branch.
     */
    public void onClick(View v) {
        // Find all views so we have references, to avoid repetittion later
        final View b = findViewById(R.id.startButton);
        final View t = findViewById(R.id.titleText);
        final View r = findViewById(R.id.restartButton);
        final View stick = findViewById(R.id.laxstick);
        final View time = findViewById(R.id.timeText);
        final View tMs = findViewById(R.id.timerMs);
        final View p = findViewById(R.id.pauseButton);
        final View score = findViewById(R.id.scoreButton);
        final View help = findViewById(R.id.helpButton);

        switch (v.getId()) {
            // What to do when start button is pressed
            case R.id.startButton:


                b.setVisibility(View.INVISIBLE);
                t.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.titleText)).setText("Down");
                ((TextView) findViewById(R.id.titleText)).setTextColor(Color.WHITE);
                r.setVisibility(View.INVISIBLE);
                p.setVisibility(View.VISIBLE);
                stick.setVisibility(View.VISIBLE);
                time.setVisibility(View.INVISIBLE);
                tMs.setVisibility(View.INVISIBLE);
                score.setVisibility(View.INVISIBLE);
                help.setVisibility(View.INVISIBLE);
                // When stopped is set, startTime is moved back by the frozen elapsedTime so the
                // clock resumes from where pause left it; otherwise the round counts from now.
                if(stopped){

                    startTime = System.currentTimeMillis() - elapsedTime;
                }else{
                    startTime = System.currentTimeMillis();
                }


                // Removing any pending tick first keeps a single loop running; posting without it
                // could leave two loops ticking at once.
                mHandler.removeCallbacks(startTimer);
                mHandler.postDelayed(startTimer, 0);
                break;


            case R.id.pauseButton:
                // Stopping the loop and reading the clock freezes elapsedTime at the moment of the
                // press, not at the last tick.
                mHandler.removeCallbacks(startTimer);
                elapsedTime = System.currentTimeMillis() - startTime;
                stopped=true;
                // Releasing stops any whistle still sounding, and a fresh player is created
                // because a released one can't be started again.
                whistle.release();
                whistle = MediaPlayer.create(this, R.raw.whistle);

                // A press before n, the moment "Go" appears, is a false start and records nothing.
                if (elapsedTime < n) {
                    ((TextView) findViewById(R.id.titleText)).setText("False Start");
                    ((TextView) findViewById(R.id.titleText)).setTextColor(Color.RED);
                    time.setVisibility(View.INVISIBLE);
                    tMs.setVisibility(View.INVISIBLE);
                    r.setVisibility(View.VISIBLE);
                    p.setVisibility(View.INVISIBLE);
                } else {
                    updateTimer(elapsedTime - n);
                    // The score is the time from "Go" to the press. For example, with n = 3000 and
                    // a press at 3250 ms elapsed, temp is 250.
                    long temp = elapsedTime - n;
                    // Only times under 60 s are scored; slower ones show "Too Slow" and leave
                    // lastScore and the list unchanged.
                    if (temp < 60000) {
                        lastScore=temp;
                        // Insert the new time into the sorted top five (lower is better, 0 means empty)
                        if (temp >= high1 && high1 != 0) {
                            // Each level passes when temp sits at or after a filled slot, so a tie
                            // lands below the existing equal time.
                            if (temp >= high2 && high2 != 0) {
                                if (temp >= high3 && high3 != 0) {
                                    if (temp >= high4 && high4 != 0) {
                                        // At the last slot nothing shifts: temp replaces high5
                                        // only if it is smaller or the slot is empty, and
                                        // otherwise it is dropped.
                                        if (temp < high5 || high5 == 0) {
                                            high5 = temp;
                                        }
                                    } else {
                                        high5 = high4;
                                        high4 = temp;
                                    }
                                } else {
                                    high5 = high4;
                                    high4 = high3;
                                    high3 = temp;
                                }
                            } else {
                                // temp takes slot 2 and the lower slots shift down one. For
                                // example, slots 200, 300, 0, 0, 0 with temp 250 become 200, 250,
                                // 300, 0, 0.
                                high5 = high4;
                                high4 = high3;
                                high3 = high2;
                                high2 = temp;
                            }
                        } else {
                            // Reached when high1 is empty or temp is below it, so temp becomes the
                            // new best and the old high5 is lost.
                            high5 = high4;
                            high4 = high3;
                            high3 = high2;
                            high2 = high1;
                            high1 = temp;

                        }


                        // commit writes synchronously, so the new list is stored by the time this
                        // handler returns.
                        SharedPreferences sharedPref =  getSharedPreferences("mypref",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putLong("high1", high1);
                        editor.putLong("high2", high2);
                        editor.putLong("high3", high3);
                        editor.putLong("high4", high4);
                        editor.putLong("high5", high5);
                        editor.putLong("lastScore", lastScore);
                        editor.commit();

                        r.setVisibility(View.VISIBLE);
                        p.setVisibility(View.INVISIBLE);
                        time.setVisibility(View.VISIBLE);
                        tMs.setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) findViewById(R.id.titleText)).setText("Too Slow");
                        ((TextView) findViewById(R.id.titleText)).setTextColor(Color.RED);
                        time.setVisibility(View.INVISIBLE);
                        tMs.setVisibility(View.INVISIBLE);
                        r.setVisibility(View.VISIBLE);
                        p.setVisibility(View.INVISIBLE);
                    }

                }


                break;
            case R.id.restartButton:
                // Restart program state
                b.setVisibility(View.VISIBLE);
                t.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.titleText)).setText("LaxFaceOff");
                ((TextView) findViewById(R.id.titleText)).setTextColor(Color.WHITE);
                r.setVisibility(View.INVISIBLE);
                p.setVisibility(View.INVISIBLE);
                stick.setVisibility(View.INVISIBLE);
                time.setVisibility(View.VISIBLE);
                findViewById(R.id.ball).setVisibility(View.INVISIBLE);
                time.setVisibility(View.INVISIBLE);
                tMs.setVisibility(View.INVISIBLE);
                score.setVisibility(View.VISIBLE);
                help.setVisibility(View.VISIBLE);


                // A new n is drawn and stopped is cleared, so the next start counts from zero with
                // a fresh random delay.
                rand = new Random();
                n = rand.nextInt(2000)+2500;
                stopped = false;
                ((TextView) findViewById(R.id.timeText)).setText("00:00:00");
                ((TextView) findViewById(R.id.timerMs)).setText(".00");
                break;

            case R.id.helpButton:
                // Help opens on top of this screen, which is not finished, so leaving help returns
                // here.
                Intent helpIntent = new Intent(this, HelpScreen.class);
                startActivity(helpIntent);
                break;



        }



    }


    /**
     * Tick of the round. It recomputes elapsedTime from startTime, updates the clock text and then
     * reposts itself every REFRESH_RATE ms until pause or onDestroy removes it. Past 2000 ms it
     * shows "Set" and the ball; past n it switches to "Go" and calls whistle.start on each such
     * tick while the mute tag is 1.
     */
    private Runnable startTimer = new Runnable() {
        public void run() {
            elapsedTime = System.currentTimeMillis() - startTime;
            updateTimer(elapsedTime);
            if (elapsedTime > 2000) {
                ((TextView) findViewById(R.id.titleText)).setText("Set");
                findViewById(R.id.ball).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.titleText)).setTextColor(Color.WHITE);
            }
            // n is at least 2500, so once this holds the Set branch above has also run, and "Go"
            // overwrites it in the same tick.
            if (elapsedTime > n) {
                ((TextView) findViewById(R.id.titleText)).setText("Go");
                findViewById(R.id.ball).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.titleText)).setTextColor(Color.WHITE);
                View m = findViewById(R.id.muteButton);

                if((Integer)m.getTag()==1){
                    whistle.start();
                }
            }
            mHandler.postDelayed(this, REFRESH_RATE);
        }
    };

    /**
     * Formats time in ms into hh:mm:ss with two-digit fields. For example, 3725000 gives secs
     * 3725, mins 62 and hrs 1; the modulo steps reduce the first two to 5 and 2, shown as
     * "01:02:05". Hours are not wrapped.
     */
    private void updateTimer (float time){
        secs = (long)(time/1000);
        mins = (long)((time/1000)/60);
        hrs = (long)((time/1000)/60/60);

    /* Convert the seconds to String
     * and format to ensure it has
     * a leading zero when required
     */
        secs = secs % 60;
        seconds=String.valueOf(secs);
        // Both 0 and 1 to 9 get a leading zero here, so the seconds field always has two digits.
        if(secs == 0){
            seconds = "00";
        }
        if(secs <10 && secs > 0){
            seconds = "0"+seconds;
        }

    /* Convert the minutes to String and format the String */

        mins = mins % 60;
        minutes=String.valueOf(mins);
        if(mins == 0){
            minutes = "00";
        }
        if(mins <10 && mins > 0){
            minutes = "0"+minutes;
        }

    /* Convert the hours to String and format the String */

        hours=String.valueOf(hrs);
        if(hrs == 0){
            hours = "00";
        }
        if(hrs <10 && hrs > 0){
            hours = "0"+hours;
        }

    /* Although we are not using milliseconds on the timer in this example
     * I included the code in the event that you wanted to include it on your own
     */
        milliseconds = String.valueOf((long)time);
        if(milliseconds.length()==2){
            milliseconds = "0"+milliseconds;
        }
        if(milliseconds.length()<=1){
            milliseconds = "00";
        }
        // The fraction label is computed from the fields elapsedTime and n, not from the argument.
        // Below 100 it is padded by hand: 45 shows ".045" and 7 shows ".007".
        if (elapsedTime-n < 100){
            long temp = elapsedTime-n;
            ((TextView) findViewById(R.id.timerMs)).setText(".0" + temp);
            if(temp < 10) {
                ((TextView) findViewById(R.id.timerMs)).setText(".00" + temp);
            }
        } else {
            // Everything past the whole seconds is shown in three digits. A score of 1250 shows
            // ".250" and 1050 ".050".
            long temp = elapsedTime-n;
            ((TextView) findViewById(R.id.timerMs)).setText("." + String.format(Locale.US, "%03d", temp - ((temp/1000)*1000)));
        }
    /* Setting the timer text to the elapsed time */
        ((TextView) findViewById(R.id.timeText)).setText(hours + ":" + minutes + ":" + seconds);

    }


}
