package com.valdevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valdevia.app.MapApplication;

import unnamed.AppInitializer;
import unnamed.AppState;

/**
 * Finishes startup: the map modules (so StartupChecker reports initialised) and the first run,
 * then opens the map screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.initMapModules((MapApplication) getApplication());
        AppState.getInstance(getApplication()).setFirstRun(false);
        startActivity(new Intent(this, NewMapActivity.class));
        finish();
    }
}
