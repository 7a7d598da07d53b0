/*
 * Tests map point parsing, comparison and rendering under Robolectric. JSON goes through
 * MapPointInfo.fromJson, and the parsed points are then compared for content and layout changes
 * and indexed by id. Finally, SecondLevelItemView draws them into a bitmap, with icons loaded
 * through a BitmapCache. Each test builds its points from literal JSON, so the defaults and
 * derived keys pinned here describe what fromJson fills in for absent fields. The render test
 * needs a real image, so it copies an asset to a temp file and uses that file's URI as the image
 * URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.valdevia.map.overlay.core.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapPointsTest {
    /**
     * Robolectric's application, used to open assets and as the Context for the view and render
     * calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps the string in a JSONObject first, so malformed JSON fails here with a JSONException
     * rather than reaching fromJson.
     */
    private static MapPointInfo parse(String json) throws Exception {
        return MapPointInfo.fromJson(new JSONObject(json));
    }

    @Test
    public void parsesAPointAndSaysWhetherItCanBeShown() throws Exception {
        // Only id, position and templateType are given, and titleStr is an explicit JSON null; the
        // asserts below expect it to come back as an empty string, not null.
        MapPointInfo p = parse("{\"id\":\"p1\",\"lat\":39.9,\"lon\":116.4,\"templateType\":\"2\",\"titleStr\":null}");
        assertEquals("p1", p.id);
        // Defaults for absent fields are a bottom-centre anchor (0.5, 1.0), zIndex 1 and the
        // listed colours; exact values are pinned so any change to the defaults shows up here.
        assertEquals(0.5f, p.anchorX, 0f);
        assertEquals(1.0f, p.anchorY, 0f);
        assertEquals(1, p.zIndex);
        assertEquals("1", p.weakeningType);
        assertEquals("0", p.showUnsupportType);
        assertEquals("", p.titleStr);
        assertEquals(0xFFB6BCC8, p.headerColor);
        assertEquals(0xFF000E33, p.quickTextColor);
        assertEquals(0xFF000E33, p.slowTextColor);
        assertEquals(0, p.activityTitleColor);
        // dataKey is compared as one whole literal, so changing which fields feed the key, or
        // their order, breaks this line.
        assertEquals("21-4801336-16773581-167735810000false0000", p.dataKey);
        // numericHashCode is expected to equal Objects.hash over anchorX, anchorY, zIndex, lat,
        // lon and a false flag, in exactly that order.
        assertEquals(Objects.hash(0.5f, 1.0f, 1, 39.9, 116.4, false), p.numericHashCode);
        assertTrue(p.isUsable(p));
        // A null JSONObject yields null rather than an exception.
        assertNull(MapPointInfo.fromJson(null));

        // A missing lat makes the point unusable, and so does an empty id on the next line.
        assertFalse(p.isUsable(parse("{\"id\":\"p1\",\"lon\":116.4,\"templateType\":\"2\"}")));
        assertFalse(p.isUsable(parse("{\"id\":\"\",\"lat\":39.9,\"lon\":116.4,\"templateType\":\"2\"}")));
        // templateType 7 is displayable only with showUnsupportType 1, while an empty templateType
        // is not displayable even with that flag.
        assertTrue(MapPointInfo.isDisplayable(parse("{\"templateType\":\"7\",\"showUnsupportType\":\"1\"}")));
        assertFalse(MapPointInfo.isDisplayable(parse("{\"templateType\":\"7\"}")));
        assertFalse(MapPointInfo.isDisplayable(parse("{\"templateType\":\"\",\"showUnsupportType\":\"1\"}")));
    }

    @Test
    public void detectsStyleAndPlacementChangesAndCopiesWithANewDisabledFlag() throws Exception {
        // quickStr is set so the text-dependent branches of the comparisons have something to
        // differ on.
        MapPointInfo p = parse("{\"id\":\"p1\",\"lat\":39.9,\"lon\":116.4,\"templateType\":\"2\",\"quickStr\":\"5\"}");
        MapPointInfo moved = parse("{\"id\":\"p1\",\"lat\":39.91,\"lon\":116.4,\"templateType\":\"2\",\"quickStr\":\"5\"}");
        // Moving latitude by 0.01 keeps content equal but breaks layout equality, and dataKey
        // stays the same, so position does not feed dataKey.
        assertTrue(p.isContentEqual(moved));
        assertFalse(p.isLayoutEqual(moved));
        assertEquals(p.dataKey, moved.dataKey);
        // A weakened point ignores its text.
        MapPointInfo text = parse("{\"id\":\"p1\",\"lat\":39.9,\"lon\":116.4,\"templateType\":\"2\",\"quickStr\":\"9\"}");
        // The default weakeningType of 1 hides the changed quickStr from content equality, layout
        // equality and contentHashCode alike.
        assertTrue(p.isContentEqual(text));
        assertTrue(p.isLayoutEqual(text));
        assertEquals(p.contentHashCode, text.contentHashCode);
        // Comparing with null or a non-MapPointInfo object returns false instead of throwing.
        assertFalse(p.isContentEqual(null));
        assertFalse(p.isLayoutEqual("p1"));

        // copy(true) gives a disabled copy that is not highlighted and has showUnsupportType reset
        // to 0. The disabled flag shows up in dataKey as the text true.
        MapPointInfo off = p.copy(true);
        assertTrue(off.disabled);
        assertFalse(off.highlighted);
        assertEquals("0", off.showUnsupportType);
        assertTrue(off.dataKey.contains("true"));
        // Disabled takes the full style branch, where the text counts.
        assertFalse(off.isContentEqual(text.copy(true)));
        // The two disabled copies differ only in quickStr, so both the equality check and
        // contentHashCode now tell them apart.
        assertNotEquals(off.contentHashCode, text.copy(true).contentHashCode);
        // Disabling leaves layout equality with the original point unchanged.
        assertTrue(off.isLayoutEqual(p));
    }

    @Test
    public void indexesPointsById() throws Exception {
        // Points go straight into the public points list, including two with id a.
        PointCollection c = new PointCollection();
        MapPointInfo later = parse("{\"id\":\"a\",\"quickStr\":\"2\"}");
        c.points.addAll(Arrays.asList(parse("{\"id\":\"a\"}"), parse("{\"id\":\"b\"}"), later));
        // indexById keeps one entry per id and the later duplicate wins. Here that gives two
        // entries, with a mapped to the second point.
        Map<String, MapPointInfo> byId = MapPointInfo.indexById(c);
        assertEquals(2, byId.size());
        assertSame(later, byId.get("a"));
        // parseIdSet trims the leading space, drops empty pieces and the repeated a, and keeps
        // first-seen order; null gives an empty set.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(MapPointInfo.parseIdSet(" a,b,,a").toArray()));
        assertTrue(MapPointInfo.parseIdSet(null).isEmpty());
    }

    @Test
    public void rendersAnActivityPoint() throws Exception {
        // The asset is copied to a temp file so the image loader can read it through a file URI.
        File icon = File.createTempFile("icon", ".png");
        try (InputStream in = app.getAssets().open("img/a.png")) {
            Files.copy(in, icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String url = icon.toURI().toString();
        BitmapCache cache = new BitmapCache(10);
        SecondLevelItemView view = new SecondLevelItemView(app, cache);
        // Before any render there is nothing to capture, so captureViewBitmap returns null.
        assertNull(view.captureViewBitmap());

        MapPointInfo p = new MapPointInfo();
        p.activityTitle = "Sale";
        // An empty subtitle hides the subtitle view and selects the first-level normal background
        // with a 20 px square icon.
        p.activitySubTitle = "";
        p.pointImage = url;
        p.activityTitleColor = 0xFF292C33;
        Bitmap bitmap = view.render(app, p);
        assertEquals(View.GONE, view.subtitleView.getVisibility());
        assertEquals(R.drawable.bg_activity_first_level_normal,
                shadowOf(view.containerView.getBackground()).getCreatedFromResId());
        assertEquals(20, view.iconView.getLayoutParams().width);
        assertEquals(20, view.iconView.getLayoutParams().height);
        assertEquals("Sale", view.titleView.getText().toString());
        assertEquals(0xFF292C33, view.titleView.getCurrentTextColor());
        // The icon is loaded into the cache under its URL, and that same Bitmap instance ends up
        // in the icon view.
        assertNotNull(cache.get(url));
        assertSame(cache.get(url), ((BitmapDrawable) view.iconView.getDrawable()).getBitmap());
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The result is an ARGB_8888 bitmap sized to the measured root view.
        assertEquals(view.rootView.getMeasuredWidth(), bitmap.getWidth());
        assertEquals(view.rootView.getMeasuredHeight(), bitmap.getHeight());
        int heightWithoutSubtitle = bitmap.getHeight();

        // Second render on the same view. A subtitle, the disabled flag and the selected image and
        // colours switch it to the second-level selected background with subtitle, a 24 px icon
        // and the selected colours, and load the selected URL into the cache.
        p.activitySubTitle = "50%";
        p.disabled = true;
        p.pointSelectedImage = url + "?selected";
        p.activityTitleSelectedColor = 0xFFFFFFFF;
        p.activitySubTitleSelectedColor = 0xFFFFFF00;
        bitmap = view.render(app, p);
        assertEquals(View.VISIBLE, view.subtitleView.getVisibility());
        assertEquals("50%", view.subtitleView.getText().toString());
        assertEquals(0xFFFFFF00, view.subtitleView.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, view.titleView.getCurrentTextColor());
        assertEquals(R.drawable.bg_activity_second_level_with_subtitle_selected,
                shadowOf(view.containerView.getBackground()).getCreatedFromResId());
        assertEquals(24, view.iconView.getLayoutParams().width);
        assertNotNull(cache.get(url + "?selected"));
        // Showing the subtitle makes the bitmap taller than the first render.
        assertTrue(bitmap.getHeight() > heightWithoutSubtitle);
    }
}
