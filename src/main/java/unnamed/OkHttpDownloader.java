/*
 * Loads image data over HTTP with an OkHttp client taken from the HttpService in ServiceLocator.
 * It returns the body as a stream with its length and status code, and shutdown cancels the client
 * dispatcher's calls.
 */
package unnamed;

import android.net.Uri;

import com.autonavi.minimap.ajx3.loader.picasso.AjxImageDownloadLogRecord;
import com.autonavi.minimap.ajx3.loader.picasso.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader implements Downloader {

	public final OkHttpClient client;

	public OkHttpDownloader() {
		HttpService httpService = ServiceLocator.get(HttpService.class);
		client = httpService.getOkHttpClient();
	}

	@Override
	public Response load(Uri url, int networkPolicy) throws IOException {
		okhttp3.Response response = null;
		if (url != null) {
			Request request = new Request.Builder().url(url.toString()).build();
			response = client.newCall(request).execute();
		}
		// execute either returns or throws, so null here means the URL was null. That case is
		// logged and null is returned.
		if (response == null) {
			AjxImageDownloadLogRecord.customHit(String.valueOf(url), false, -1, 0);
			return null;
		}
		// Any status code is returned, not just success. contentLength is -1 when unknown, and the
		// body stream is not closed here.
		return new Response(response.body().byteStream(), false, response.body().contentLength(), response.code());
	}

	@Override
	public void shutdown() {
		client.dispatcher().cancelAll();
	}

}
