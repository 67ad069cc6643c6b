/*
 * Shows the activity_help layout as a screen of its own, with no state and no input handling
 * beyond the platform defaults.
 */
package bubble.oven.skyler.laxfaceoff;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells how to play. MainActivity's help button opens it, and the back key returns there.
 */
public class HelpScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
