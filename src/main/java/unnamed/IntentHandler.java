package unnamed;

import android.content.Intent;

/**
 * Takes app-scheme intents from outside the map screen: now, or queued until page content shows.
 */
public interface IntentHandler {
    void handleSchemeIntent(Intent intent);

    void enqueueSchemeIntent(Intent intent);
}
