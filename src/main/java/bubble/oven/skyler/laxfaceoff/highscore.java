/*
 * Shows the five best reaction times and the latest one as seconds with three-digit milliseconds.
 * It reads the list from "mypref" and then takes the values passed as extras by MainActivity's
 * score button. It keeps its own five fields, which hide the parent's, while lastScore is the
 * inherited field. The back and reset buttons write or clear the stored list and open a new
 * MainActivity, and onStop saves the five fields whenever the screen stops.
 */
package bubble.oven.skyler.laxfaceoff;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class highscore extends MainActivity {
    /**
     * Own copies of the five slots, hiding MainActivity's fields of the same names; lastScore is
     * not redeclared, so the parent's field is used.
     */
    long high1=0,high2=0,high3=0,high4=0,high5=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MainActivity's onCreate runs first, with its fullscreen setup, preference load and
        // button wiring, before setContentView replaces its layout with this screen's.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highscore);


        SharedPreferences sharedPref =  getSharedPreferences("mypref",MODE_PRIVATE);
        high1 = sharedPref.getLong("high1",0);
        high2 = sharedPref.getLong("high2",0);
        high3 = sharedPref.getLong("high3",0);
        high4 = sharedPref.getLong("high4",0);
        high5 = sharedPref.getLong("high5",0);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The extras overwrite the values just read from preferences, so the display shows what
        // MainActivity held; Bundle.getLong yields 0 for a missing key.
        high1=extras.getLong("score1");
        high2=extras.getLong("score2");
        high3=extras.getLong("score3");
        high4=extras.getLong("score4");
        high5=extras.getLong("score5");
        lastScore=extras.getLong("lastScore");

        ((TextView) findViewById(R.id.score1)).setText(Long.toString(high1/1000) + "." + String.format(Locale.US, "%03d", high1-((high1/1000)*1000)));
        ((TextView) findViewById(R.id.score2)).setText(Long.toString(high2/1000) + "." + String.format(Locale.US, "%03d", high2-((high2/1000)*1000)));
        ((TextView) findViewById(R.id.score3)).setText(Long.toString(high3/1000) + "." + String.format(Locale.US, "%03d", high3-((high3/1000)*1000)));
        ((TextView) findViewById(R.id.score4)).setText(Long.toString(high4/1000) + "." + String.format(Locale.US, "%03d", high4-((high4/1000)*1000)));
        ((TextView) findViewById(R.id.score5)).setText(Long.toString(high5/1000) + "." + String.format(Locale.US, "%03d", high5-((high5/1000)*1000)));
        ((TextView) findViewById(R.id.yourTime)).setText(Long.toString(lastScore/1000) + "." + String.format(Locale.US, "%03d", lastScore-((lastScore/1000)*1000)));

        // Every time is shown as whole seconds, then the remaining ms in three digits, so 1250
        // becomes "1.250" and 1050 "1.050".
        // Values under 100 ms are re-padded: 45 becomes "0.045", 7 becomes "0.007", and an empty
        // slot (0) shows "0.000".
        if (high1 < 100) {
            ((TextView) findViewById(R.id.score1)).setText("0.0" + high1);
            if(high1 < 10) {
                ((TextView) findViewById(R.id.score1)).setText("0.00" + high1);
            }
        }
        if (high2 < 100) {
            ((TextView) findViewById(R.id.score2)).setText("0.0" + high2);
            if(high2 < 10) {
                ((TextView) findViewById(R.id.score2)).setText("0.00" + high2);
            }
        }
        if (high3 < 100) {
            ((TextView) findViewById(R.id.score3)).setText("0.0" + high3);
            if(high3 < 10) {
                ((TextView) findViewById(R.id.score3)).setText("0.00" + high3);
            }
        }
        if (high4 < 100) {
            ((TextView) findViewById(R.id.score4)).setText("0.0" + high4);
            if(high4 < 10) {
                ((TextView) findViewById(R.id.score4)).setText("0.00" + high4);
            }
        }
        if (high5 < 100) {
            ((TextView) findViewById(R.id.score5)).setText("0.0" + high5);
            if(high5 < 10) {
                ((TextView) findViewById(R.id.score5)).setText("0.00" + high5);
            }
        }
        if (lastScore < 100) {
            ((TextView) findViewById(R.id.yourTime)).setText("0.0" + lastScore);
            if(lastScore < 10) {
                ((TextView) findViewById(R.id.yourTime)).setText("0.00" + lastScore);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // Saves the five slots before returning; lastScore is not written here.
                SharedPreferences sharedPref =  getSharedPreferences("mypref",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong("high1", high1);
                editor.putLong("high2", high2);
                editor.putLong("high3", high3);
                editor.putLong("high4", high4);
                editor.putLong("high5", high5);
                editor.commit();
                // A new MainActivity is started because MainActivity finished itself when it
                // opened this screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();

                break;
            case R.id.resetButton:
                // Asks first; "No" only closes the dialog and leaves the scores as they are.
                new AlertDialog.Builder(this)
                        .setTitle("Reset")
                        .setMessage("Are you sure you want to reset your scores?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sharedPref =  getSharedPreferences("mypref",MODE_PRIVATE);
                                // Clears every key in "mypref", lastScore included, not only the
                                // five slots, and empties the slots that onStop writes back.
                                sharedPref.edit().clear().commit();
                                high1 = high2 = high3 = high4 = high5 = 0;
                                // Leaving through a new MainActivity makes it reload the now empty
                                // preferences in its onCreate.
                                Intent refresh = new Intent(highscore.this, MainActivity.class);
                                startActivity(refresh);
                                finish();

                            }
                        }).setNegativeButton("No", null).show();



                break;

        }
    }

    /**
     * Runs whenever this screen stops, including after back, reset or leaving the app, and writes
     * the current five fields to "mypref"; after a reset they are all 0.
     */
    protected void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getSharedPreferences("mypref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("high1", high1);
        editor.putLong("high2", high2);
        editor.putLong("high3", high3);
        editor.putLong("high4", high4);
        editor.putLong("high5", high5);
        editor.commit();
    }

    public void onBackPressed() {

        // Back goes to a new MainActivity instead of just closing, since the one that opened this
        // screen has already finished.
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }


}
