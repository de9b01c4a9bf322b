/*
 * Splash screen: shows the startup layout, bumps a launch counter kept in the "ReviewMyApp"
 * preferences, then after a 500 ms delay starts MainActivity with the count as it was read, before
 * the bump, in the "CountReview" extra.
 */
package com.telnelix.pacifica;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class StartUp extends Activity {

	SharedPreferences prefs;
	final String PREFS_NAME = "MyPrefsFileStartUp";
	int launch_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);

		prefs = getSharedPreferences("ReviewMyApp", MODE_PRIVATE);

		launch_count = prefs.getInt("launch_count", 0);

		// A stored 0 or a missing key is left as it is; for example, a stored 3 writes 4, while 3
		// is still the value passed on.
		if(launch_count != 0)
			prefs.edit().putInt("launch_count", launch_count + 1).apply();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				/* Create an intent that will start the main activity. */
				Intent mainIntent = new Intent(StartUp.this,
						MainActivity.class);
				mainIntent.putExtra("CountReview", launch_count);
				StartUp.this.startActivity(mainIntent);
			}
		}, 500);
	}
}
