/*
 * Single-method contract; RefreshServiceImpl reloads the front page's WebView.
 */
package unnamed;

public interface RefreshService {
    void refresh();
}
