/*
 * Holds one map overlay point and builds it from a JSON object, falling back to defaults for
 * missing or null keys. Each point carries three derived values: a style hash, a numeric hash over
 * position and layout, and a concatenated data key. `fromJson` and `copy` set these only after
 * every other field is assigned, so a caller who changes a field afterwards must recompute them.
 * `isLayoutEqual` compares the same fields that `computeNumericHash` hashes, and `isContentEqual`
 * follows the same three branches as `computeStyleHash`. `isUsable` chains three checks in order:
 * a non-empty id, `hasValidLocation`, then `isDisplayable`.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * 地图上一个覆盖物数据
 */
public class MapPointInfo {

    /**
     * These constants are also the fallbacks in `fromJson`, and they parse the same strings that
     * `fromJson` passes as string defaults.
     */
    public static final int DEFAULT_HEADER_COLOR = parseColor("#B6BCC8");
    public static final int DEFAULT_QUICK_TEXT_COLOR = parseColor("#000E33");
    public static final int DEFAULT_SLOW_TEXT_COLOR = parseColor("#000E33");

    /**
     * `indexById` uses this as the map key, and `isUsable` rejects a point whose id is empty.
     */
    public String id = "";
    /**
     * These anchor defaults match the `optDouble` fallbacks in `fromJson`, so a point built from
     * JSON without anchors ends up with the same values.
     */
    public float anchorX = 0.5f;
    public float anchorY = 1.0f;
    public int zIndex = 1;
    public double lat = 0;
    public double lon = 0;
    public String unitStr = "";
    public String quickStr = "";
    public String slowStr = "";
    public String templateType = "";
    /**
     * The value "1" lets `isDisplayable` accept a non-empty templateType other than "1" to "4".
     */
    public String showUnsupportType = "0";
    public String titleStr = "";
    /**
     * The value "0" sends `computeStyleHash` and `isContentEqual` into their full-field branch,
     * and the default "1" does not.
     */
    public String weakeningType = "1";
    public String pointSelectedImage = "";
    public String pointImage = "";
    public int headerColor = DEFAULT_HEADER_COLOR;
    public int quickTextColor = DEFAULT_QUICK_TEXT_COLOR;
    public int slowTextColor = DEFAULT_SLOW_TEXT_COLOR;
    /**
     * These colours have no initializer, so they stay 0 unless the JSON has a "style" object or
     * `copy` carries them over.
     */
    public int quickTextSelectedColor;
    public int slowTextSelectedColor;
    public int titleTextColor;
    public int titleTextSelectedColor;
    /**
     * These are null on a bare instance but "" after `fromJson`, and `buildDataKey` appends a null
     * as the text "null".
     */
    public String activityTitle;
    public String activitySubTitle;
    public int activityTitleColor;
    public int activitySubTitleColor;
    public int activityTitleSelectedColor;
    public int activitySubTitleSelectedColor;

    public String dataKey = "";
    /**
     * Nothing reads this from JSON and `copy` leaves it false, yet it feeds `computeNumericHash`
     * and `isLayoutEqual`.
     */
    public boolean highlighted = false;
    public boolean disabled = false;

    /**
     * These are cached results of `computeStyleHash` and `computeNumericHash`, and they do not
     * update when fields change.
     */
    public int contentHashCode;
    public int numericHashCode;

    /**
     * This hashes exactly the six fields that `isLayoutEqual` compares, so points with equal
     * layout get equal numeric hashes.
     */
    public static int computeNumericHash(MapPointInfo self) {
        return Objects.hash(self.anchorX, self.anchorY, self.zIndex,
                self.lat, self.lon, self.highlighted);
    }

    public static int parseColor(String s) {
        return StringUtils.parseColor(s);
    }

    /**
     * This delegates to `PointCollection.splitIds`.
     */
    public static Set<String> parseIdSet(String s) {
        return PointCollection.splitIds(s);
    }

    /**
     * The key joins style and text fields with no separators, so unitStr "ab" with quickStr "c"
     * and unitStr "a" with quickStr "bc" both begin "abc". Ints appear as decimal and booleans as
     * "true" or "false". It leaves out id, position, anchors, zIndex, highlighted and
     * showUnsupportType.
     */
    @NonNull
    public static String buildDataKey(MapPointInfo self) {
        return self.unitStr + self.quickStr + self.slowStr + self.templateType + self.titleStr
                + self.weakeningType + self.headerColor +
                self.pointSelectedImage + self.pointImage + self.quickTextColor + self.slowTextColor +
                self.quickTextSelectedColor +
                self.slowTextSelectedColor +
                self.titleTextColor +
                self.titleTextSelectedColor +
                self.disabled +
                self.activityTitle +
                self.activitySubTitle +
                self.activityTitleColor +
                self.activitySubTitleColor +
                self.activityTitleSelectedColor +
                self.activitySubTitleSelectedColor;
    }

    /**
     * If two points share an id, the one later in `source.points` replaces the earlier one.
     */
    @NonNull
    public static Map<String, MapPointInfo> indexById(@NonNull PointCollection source) {
        final Map<String, MapPointInfo> map = new HashMap<>();
        for (MapPointInfo point : source.points) {
            map.put(point.id, point);
        }
        return map;
    }

    public static int parseColorOrDefault(String colorStr, int defaultColor) {
        return StringUtils.parseColor(colorStr, defaultColor);
    }

    /**
     * This returns true for every templateType except exactly "1", "2", "3" or "4", and that
     * includes the empty string.
     */
    public static boolean isCustomTemplate(MapPointInfo self) {
        return !TextUtils.equals(self.templateType, "2")
                && !TextUtils.equals(self.templateType, "1")
                && !TextUtils.equals(self.templateType, "3")
                && !TextUtils.equals(self.templateType, "4");
    }

    public static boolean isDisplayable(MapPointInfo p) {
        // An empty templateType is rejected before showUnsupportType is even checked.
        if (TextUtils.isEmpty(p.templateType)) {
            return false;
        }
        if (TextUtils.equals(p.templateType, "2")
                || TextUtils.equals(p.templateType, "1")
                || TextUtils.equals(p.templateType, "3")
                || TextUtils.equals(p.templateType, "4")) {
            return true;
        }
        return TextUtils.equals(p.showUnsupportType, "1");
    }

    /**
     * The branch decides which fields count. For example, templateType "2" with weakeningType "1"
     * and disabled false takes the last branch, so a change to quickStr or any text colour leaves
     * the hash unchanged, while setting disabled true switches to the full branch. Keep this in
     * step with `isContentEqual`.
     */
    public static int computeStyleHash(MapPointInfo self) {
        if (isCustomTemplate(self)) {
            return Objects.hash(self.pointSelectedImage, self.pointImage, self.templateType, self.disabled);
        } else if (TextUtils.equals(self.weakeningType, "0") || self.disabled) {
            return Objects.hash(self.pointSelectedImage, self.pointImage, self.unitStr, self.weakeningType, self.quickStr, self.slowStr,
                    self.headerColor, self.quickTextColor, self.slowTextColor, self.quickTextSelectedColor, self.slowTextSelectedColor,
                    self.titleTextColor,
                    self.titleTextSelectedColor, self.templateType, self.titleStr, self.disabled,
                    self.activityTitle,
                    self.activitySubTitle,
                    self.activityTitleColor,
                    self.activitySubTitleColor,
                    self.activityTitleSelectedColor,
                    self.activitySubTitleSelectedColor);
        } else {
            return Objects.hash(self.pointSelectedImage, self.pointImage, self.weakeningType, self.templateType, self.disabled);
        }
    }

    @Nullable
    public static MapPointInfo fromJson(JSONObject json) {
        final MapPointInfo result = new MapPointInfo();
        try {
            result.id = getStringOrDefault(json, "id", "");
            // The JSON double is narrowed to float, so its precision drops to the float field's.
            result.anchorX = (float) json.optDouble("anchorX", 0.5);
            result.anchorY = (float) json.optDouble("anchorY", 1);
            result.zIndex = json.optInt("zIndex", 1);
            result.lat = json.optDouble("lat", 0);
            result.lon = json.optDouble("lon", 0);
            result.unitStr = getStringOrDefault(json, "unitStr", "");
            result.quickStr = getStringOrDefault(json, "quickStr", "");
            result.slowStr = getStringOrDefault(json, "slowStr", "");
            result.templateType = getStringOrDefault(json, "templateType", "");
            result.showUnsupportType = getStringOrDefault(json, "showUnsupportType", "0");
            result.titleStr = getStringOrDefault(json, "titleStr", "");
            result.weakeningType = getStringOrDefault(json, "weakeningType", "1");
            result.activityTitle = getStringOrDefault(json, "activityTitle", "");
            result.activitySubTitle = getStringOrDefault(json, "activitySubTitle", "");
            // Without a "style" object, the images stay "" and the header, quick and slow colours
            // keep their constant defaults. The selected, title and activity colours stay 0.
            final JSONObject styleJson = json.optJSONObject("style");
            if (styleJson != null) {
                result.headerColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "headerColor", "#B6BCC8"), DEFAULT_HEADER_COLOR);
                result.pointSelectedImage = getStringOrDefault(styleJson, "pointSelectedImage", "");
                result.pointImage = getStringOrDefault(styleJson, "pointImage", "");
                result.quickTextColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "quickTextColor", "#000E33"), DEFAULT_QUICK_TEXT_COLOR);
                result.slowTextColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "slowTextColor", "#000E33"), DEFAULT_SLOW_TEXT_COLOR);
                result.quickTextSelectedColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "quickTextSelectedColor", "#FFFFFF"), Color.WHITE);
                result.slowTextSelectedColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "slowTextSelectedColor", "#FFFFFF"), Color.WHITE);
                result.titleTextColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "titleTextColor", "#000E33"), 0xff000E33);
                result.titleTextSelectedColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "titleTextSelectedColor", "#FFFFFF"), Color.WHITE);
                result.activityTitleColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "activityTitleColor", "#292C33"), 0xff292C33);

                result.activitySubTitleColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "activitySubTitleColor", "#FF5500"), 0xFFFF5500);
                result.activityTitleSelectedColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "activityTitleSelectedColor", "#FFFFFF"), Color.WHITE);

                result.activitySubTitleSelectedColor = parseColorOrDefault(
                        getStringOrDefault(styleJson, "activitySubTitleSelectedColor", "#FFFFFF"), Color.WHITE);
            }
            // This must run last, because all three derived values read the fields assigned above.
            result.contentHashCode = computeStyleHash(result);
            result.numericHashCode = computeNumericHash(result);
            result.dataKey = buildDataKey(result);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * `isNull` is true both for an absent key and for a JSON null, so both yield defaultValue.
     * Other values, numbers included, are turned into text by `optString`.
     */
    @NonNull
    public static String getStringOrDefault(JSONObject json, String key,
                                            @NonNull String defaultValue) {
        if (json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * Only the argument p is checked, and the receiver's own fields are never read.
     */
    public boolean isUsable(MapPointInfo p) {
        if (TextUtils.isEmpty(p.id)) {
            return false;
        }
        if (!hasValidLocation(p)) {
            return false;
        }
        if (!isDisplayable(p)) {
            return false;
        }
        return true;
    }

    public final boolean hasValidLocation(MapPointInfo p) {
        // Both coordinates must be strictly positive, so a lat or lon of 0 or any negative value
        // fails.
        return p.lat > 0 && p.lon > 0;
    }

    /**
     * `Float.compare` and `Double.compare` treat NaN as equal to itself and tell 0.0 apart from
     * -0.0, unlike ==.
     */
    public boolean isLayoutEqual(Object o) {
        if (this == o) return true;
        if (o == null || MapPointInfo.class != o.getClass()) return false;
        MapPointInfo that = (MapPointInfo) o;
        return Float.compare(that.anchorX, anchorX) == 0
                && Float.compare(that.anchorY, anchorY) == 0
                && zIndex == that.zIndex
                && Double.compare(that.lat, lat) == 0
                && Double.compare(that.lon, lon) == 0
                && highlighted == that.highlighted;
    }

    /**
     * showUnsupportType and highlighted are not carried over, so they revert to "0" and false. The
     * argument replaces disabled, and the derived values are recomputed because disabled feeds
     * both the style hash and the data key.
     */
    public MapPointInfo copy(boolean disabled) {
        final MapPointInfo result = new MapPointInfo();
        result.id = id;
        result.anchorX = anchorX;
        result.anchorY = anchorY;
        result.zIndex = zIndex;
        result.lat = lat;
        result.lon = lon;
        result.unitStr = unitStr;
        result.quickStr = quickStr;
        result.slowStr = slowStr;
        result.templateType = templateType;
        result.titleStr = titleStr;
        result.weakeningType = weakeningType;
        result.headerColor = headerColor;
        result.pointSelectedImage = pointSelectedImage;
        result.pointImage = pointImage;
        result.quickTextColor = quickTextColor;
        result.slowTextColor = slowTextColor;
        result.quickTextSelectedColor = quickTextSelectedColor;
        result.slowTextSelectedColor = slowTextSelectedColor;
        result.titleTextColor = titleTextColor;
        result.titleTextSelectedColor = titleTextSelectedColor;
        result.activityTitle = activityTitle;
        result.activitySubTitle = activitySubTitle;
        result.activityTitleColor = activityTitleColor;
        result.activitySubTitleColor = activitySubTitleColor;
        result.activityTitleSelectedColor = activityTitleSelectedColor;
        result.activitySubTitleSelectedColor = activitySubTitleSelectedColor;
        result.disabled = disabled;
        result.contentHashCode = computeStyleHash(result);
        result.numericHashCode = computeNumericHash(result);
        result.dataKey = buildDataKey(result);
        return result;
    }

    /**
     * Although the receiver's fields pick the branch, each branch also compares the fields that
     * decided it: templateType, weakeningType and disabled. So a mismatch there gives false in
     * either direction. The ints and booleans are boxed for `Objects.equals`.
     */
    public boolean isContentEqual(Object o) {
        if (this == o) return true;
        if (o == null || MapPointInfo.class != o.getClass()) return false;
        MapPointInfo that = (MapPointInfo) o;
        if (isCustomTemplate(this)) {
            return Objects.equals(pointSelectedImage, that.pointSelectedImage)
                    && Objects.equals(pointImage, that.pointImage)
                    && Objects.equals(templateType, that.templateType)
                    && Objects.equals(disabled, that.disabled);
        } else if (TextUtils.equals(weakeningType, "0") || disabled) {
            return Objects.equals(pointSelectedImage, that.pointSelectedImage)
                    && Objects.equals(pointImage, that.pointImage)
                    && Objects.equals(unitStr, that.unitStr)
                    && Objects.equals(weakeningType, that.weakeningType)
                    && Objects.equals(quickStr, that.quickStr)
                    && Objects.equals(slowStr, that.slowStr)
                    && Objects.equals(headerColor, that.headerColor)
                    && Objects.equals(quickTextColor, that.quickTextColor)
                    && Objects.equals(slowTextColor, that.slowTextColor)
                    && Objects.equals(quickTextSelectedColor, that.quickTextSelectedColor)
                    && Objects.equals(slowTextSelectedColor, that.slowTextSelectedColor)
                    && Objects.equals(titleTextColor, that.titleTextColor)
                    && Objects.equals(titleTextSelectedColor, that.titleTextSelectedColor)
                    && Objects.equals(templateType, that.templateType)
                    && Objects.equals(titleStr, that.titleStr)
                    && Objects.equals(disabled, that.disabled)
                    && Objects.equals(activityTitle, that.activityTitle)
                    && Objects.equals(activitySubTitle, that.activitySubTitle)
                    && Objects.equals(activityTitleColor, that.activityTitleColor)
                    && Objects.equals(activitySubTitleColor, that.activitySubTitleColor)
                    && Objects.equals(activityTitleSelectedColor, that.activityTitleSelectedColor)
                    && Objects.equals(activitySubTitleSelectedColor, that.activitySubTitleSelectedColor);
        } else {
            // In this branch the text and colour fields are ignored, so two points differing only
            // in quickStr still count as equal.
            return Objects.equals(pointSelectedImage, that.pointSelectedImage)
                    && Objects.equals(pointImage, that.pointImage)
                    && Objects.equals(weakeningType, that.weakeningType)
                    && Objects.equals(templateType, that.templateType)
                    && Objects.equals(disabled, that.disabled);
        }
    }

}
