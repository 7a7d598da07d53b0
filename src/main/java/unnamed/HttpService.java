package unnamed;

import okhttp3.OkHttpClient;

/** Hands out the app's one shared OkHttpClient. */
public interface HttpService {
    OkHttpClient getOkHttpClient();
}
