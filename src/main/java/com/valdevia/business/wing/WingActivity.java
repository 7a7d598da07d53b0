/*
 * Base activity that forwards each lifecycle callback, new intent and activity result to a
 * matching overridable hook, always after calling super, so a screen overrides the hooks instead
 * of the framework methods. Every hook but onActivityNewIntent is empty by default, and
 * bindPageManager lets the screen hand its PageManager to PageStack.
 */
package com.valdevia.business.wing;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.PageManager;
import unnamed.PageStack;

/**
 * Turns the Activity callbacks into the onActivity* hooks a screen overrides; each hook runs after
 * the framework's own step.
 */
public abstract class WingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the hook can already call setContentView.
        onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onActivityStarted();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onActivityRestarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onActivityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onActivityDestroyed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onActivityNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultReceived(requestCode, resultCode, data);
    }

    /** The screen's page stack becomes the one PageStack reads. */
    public void bindPageManager(PageManager pageManager) {
        PageStack.bind(pageManager);
    }

    /**
     * Receives the saved state as given, which is null on a first launch.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onActivityStarted() {
    }

    public void onActivityRestarted() {
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    public void onActivityStopped() {
    }

    public void onActivityDestroyed() {
    }

    /** By default the new intent becomes the activity's intent, so later reads see it. */
    public void onActivityNewIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * Empty by default; a screen overrides it to see every result that onActivityResult receives,
     * with the same request code, result code and data.
     */
    public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
    }
}
