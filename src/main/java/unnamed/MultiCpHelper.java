package unnamed;

import com.valdevia.ajx3.Ajx3Page;

import org.json.JSONObject;

/**
 * Opens the product a new user saved before the map screen first opened: the main script page
 * with the product's id as its data.
 */
public class MultiCpHelper {
    public static void open(String productId) {
        PageParams params = new PageParams();
        params.put("url", AppConstants.PAGE_URL);
        params.put("jsData", "{\"productId\":" + JSONObject.quote(productId) + "}");
        PageNavigator.open(PageStack.getManager(), Ajx3Page.class, params);
    }
}
