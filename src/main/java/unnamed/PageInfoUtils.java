/*
 * Reports page details for a context, but each method ignores its argument and returns
 * UNKNOWN_PAGE or an empty string.
 */
package unnamed;

public final class PageInfoUtils {

    public static PageType getPageType(PageContext pageContext) {
        return PageType.UNKNOWN_PAGE;
    }

    public static String getPageName(PageContext pageContext) {
        return "";
    }

    public static String getPageTag(PageContext pageContext) {
        return "";
    }
}
