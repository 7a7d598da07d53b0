/*
 * Matches a URL to a page when the text before its first '?' names the page's exact runtime class.
 */
package unnamed;

import android.text.TextUtils;

public class ClassUrlMatcher implements UrlMatcher {

    @Override
    public boolean matches(String targetUrl, PageContext targetPage) {
        if (targetPage == null || TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        String[] parts = targetUrl.split("\\?");
        if (parts != null && parts.length > 0) {
            String className = parts[0];
            Class<?> clazz = ClassUtils.forName(className);
            // A name that cannot be resolved gives false rather than an error.
            if (clazz == null) {
                return false;
            }
            // Exact class equality, so a subclass does not match. For example, "a.b.Page?x=1"
            // matches only an instance of a.b.Page.
            return clazz.equals(targetPage.getClass());
        }
        return false;
    }

}
