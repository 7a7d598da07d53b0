package unnamed;

import com.valdevia.webivew.page.WebViewPage;

/**
 * Refreshes the page in front and leaves its activity alone: a web page reloads its WebView.
 */
public class RefreshServiceImpl implements RefreshService {
    @Override
    public void refresh() {
        PageContext page = PageStack.getTopPage();
        if (page instanceof WebViewPage && ((WebViewPage) page).webView != null) {
            ((WebViewPage) page).webView.reload();
        }
    }
}
