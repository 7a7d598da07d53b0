package unnamed;

/**
 * Tells whether a URL names a page.
 */
public interface UrlMatcher {
    boolean matches(String targetUrl, PageContext targetPage);
}
