/*
 * Opens StopWatchMainActivity at once and finishes itself, so pressing back from the main screen
 * doesn't return to the splash.
 */
package fr.melsanix.app.flaotingstopwatch;

import android.content.Intent;
import android.os.Bundle;

import e.i_2;

public class SplashActivity extends i_2
{

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, StopWatchMainActivity.class);
        startActivity(intent);
        finish();
    }
}
