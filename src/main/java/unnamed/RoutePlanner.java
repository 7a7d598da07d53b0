/*
 * Creates a RouteSearch for a context and wraps driving route queries, passing every argument
 * through unchanged to DriveRouteQuery.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

import java.util.List;

public class RoutePlanner {
	public RouteSearch routeSearch;

	public RoutePlanner(Context context) {
		try {
			routeSearch = new RouteSearch(context);
		} catch (AMapException e) {
			ErrorLogger.log(e);
		}

	}

	public RouteSearch getRouteSearch() {
		return routeSearch;
	}

	public static class DriveQuery {
		public RouteSearch.DriveRouteQuery query;

		public DriveQuery(RouteSearch.FromAndTo fromAndTo, int mode,
						  List<LatLonPoint> passedByPoints,
						  List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
					passedByPoints, avoidPolygons, avoidRoad);
		}

		/**
		 * Forwards to the wrapped query, the same instance that getQuery returns.
		 */
		public void setExtensions(String extensions) {
			query.setExtensions(extensions);
		}

		public RouteSearch.DriveRouteQuery getQuery() {
			return query;
		}
	}

}
