/*
 * Places one SettingsFragment as the activity's whole content when the activity is first created.
 */
package app.snow;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The settings screen that res/xml/wallpaper.xml names: it shows SettingsFragment. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, the fragment manager restores the fragment on its own. Adding
        // another here would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
