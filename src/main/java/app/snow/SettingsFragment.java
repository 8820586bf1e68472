/*
 * Shows the settings screen from R.xml.settings and stores its values in the "settings"
 * preferences file that SnowWallpaper reads and listens to.
 */
package app.snow;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.androidwasabi.livewallpaper.snow.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Setup the preference values
        getPreferenceManager().setSharedPreferencesName("settings");

        // Runs after the file name is set, so every preference reads and writes that file.
        setPreferencesFromResource(R.xml.settings, rootKey);

    }
}
