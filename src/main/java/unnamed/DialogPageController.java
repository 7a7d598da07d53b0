/*
 * Adapts PageController to an Ajx3DialogPage: each lifecycle and event callback runs the
 * superclass handling first, then forwards the call to the page.
 */
package unnamed;

import com.valdevia.ajx3.Ajx3DialogPage;

public class DialogPageController extends PageController<Ajx3DialogPage> {

    public DialogPageController(Ajx3DialogPage page) {
        super(page);
    }


    @Override
    public void onResume() {
        super.onResume();
        page.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        page.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        page.destroy();
    }

    @Override
    public PageEvents.BackResult onBackPressed() {
        // The page gets the back press first; if it consumes it, TYPE_IGNORE is returned and the
        // superclass handling is skipped.
        if(page.handleBackPressed()) {
            return PageEvents.BackResult.TYPE_IGNORE;
        }

        return super.onBackPressed();
    }

    @Override
    public void dispatchEvent(int type, PageEvents.EventCallback callbacks, EventData data) {
        super.dispatchEvent(type, callbacks, data);
        page.onEvent(type, callbacks, data);
    }
}
