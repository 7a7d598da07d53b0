package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.webivew.page.WebViewPage;

import java.lang.ref.WeakReference;

/**
 * Opens the page an intent's link names, on top of the page in front. Web links open a web page.
 * Links of the app's scheme, and links marked "_to_ajx_proxy", open a script page: the one named
 * by the link's "url" parameter, otherwise the main page, with the link as its data. Other links
 * are ignored.
 */
public class IntentDispatcher {
    public final WeakReference<Activity> activityRef;

    public IntentDispatcher(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean isReady() {
        Activity activity = activityRef.get();
        return activity != null && !activity.isFinishing() && PageStack.getManager() != null;
    }

    public void dispatch(Intent intent) {
        if (intent == null || intent.getData() == null || intent.getData().isOpaque()) {
            return;
        }
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        PageParams params = new PageParams();
        Class<?> page;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            page = WebViewPage.class;
            params.put("url", uri.toString());
        } else if (SchemeUtils.isAppScheme(scheme) || intent.getBooleanExtra("_to_ajx_proxy", false)) {
            page = Ajx3Page.class;
            String url = uri.getQueryParameter("url");
            params.put("url", url != null ? url : AppConstants.PAGE_URL);
            params.putString("jsData", uri.toString());
        } else {
            return;
        }
        PageContext top = PageStack.getTopPage();
        if (top != null) {
            PageNavigator.open(top, page, params);
        } else {
            PageNavigator.open(PageStack.getManager(), page, params);
        }
    }
}
