/*
 * Renders a map point's activity label into a bitmap by filling one reused view tree and drawing
 * it offscreen. render binds the point: the layout is inflated on first use, styled from the
 * point's disabled state and subtitle, then measured and laid out. captureViewBitmap then draws
 * the result. The views and bitmap cache are shared across calls, so each render overwrites the
 * previous item's content.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdevia.map.overlay.core.R;

public class SecondLevelItemView implements ItemRenderer {

    public LinearLayout containerView;
    public View rootView;
    public final LayoutInflater inflater;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    /**
     * Keyed by icon URL; render passes this cache to bindItem, and a miss loads the icon and
     * stores it.
     */
    public final BitmapCache bitmapCache;
    public final Context context;
    public SecondLevelItemView(Context context, BitmapCache bitmapCache) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapCache = bitmapCache;
    }

    public void bindItem(Context context, MapPointInfo pointInfo, BitmapCache cache) {
        // Order matters: views must exist before styling, and layout must follow styling so the
        // new icon size and texts are measured.
        inflateViews();
        applyItemStyle(context, pointInfo, cache);
        layoutRootView();
    }

    public Bitmap captureViewBitmap() {
        if (rootView == null) {
            return null;
        }
        // The bitmap matches the size measured in layoutRootView; a view measured at zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(
                rootView.getMeasuredWidth(),
                rootView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);
        return bitmap;
    }

    public final void applyItemStyle(Context context, MapPointInfo pointInfo, BitmapCache cache) {
        // A null or empty subtitle selects the single-line background and a 20dp icon; otherwise
        // the with-subtitle background and a 24dp icon are used and the subtitle is shown.
        boolean withoutSubTitle = TextUtils.isEmpty(pointInfo.activitySubTitle);
        if (withoutSubTitle) {
            int backgroundRes = pointInfo.disabled
                    ? R.drawable.bg_activity_first_level_selected
                    : R.drawable.bg_activity_first_level_normal;
            containerView.setBackgroundResource(backgroundRes);
            // The layout params are changed in place; the measure in layoutRootView picks up the
            // new size.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.width = Math.round(dpToPx(context, 20));
            params.height = Math.round(dpToPx(context, 20));
            titleView.setTextColor(
                    pointInfo.disabled ? pointInfo.activityTitleSelectedColor : pointInfo.activityTitleColor);
        } else {
            int backgroundRes = pointInfo.disabled
                    ? R.drawable.bg_activity_second_level_with_subtitle_selected
                    : R.drawable.bg_activity_second_level_with_subtitle_normal;
            containerView.setBackgroundResource(backgroundRes);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.width = Math.round(dpToPx(context, 24));
            params.height = Math.round(dpToPx(context, 24));
            titleView.setTextColor(
                    pointInfo.disabled ? pointInfo.activityTitleSelectedColor : pointInfo.activityTitleColor);
            subtitleView.setTextColor(
                    pointInfo.disabled ? pointInfo.activitySubTitleSelectedColor : pointInfo.activitySubTitleColor);
        }
        // A disabled point uses the selected image, colors and background throughout.
        String iconUrl = pointInfo.disabled ? pointInfo.pointSelectedImage : pointInfo.pointImage;
        Bitmap iconBitmap = cache.get(iconUrl);
        if (iconBitmap == null) {
            iconBitmap = BitmapLoader.load(context, iconUrl);
            cache.put(iconUrl, iconBitmap);
        }
        iconView.setImageBitmap(iconBitmap);
        titleView.setText(pointInfo.activityTitle);

        if (!withoutSubTitle) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(pointInfo.activitySubTitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Scales by display density, e.g. 20dp at density 2.0 gives 40.0 and 24dp at density 1.5 gives
     * 36.0, which callers round to pixels.
     */
    public float dpToPx(@NonNull Context context, int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public Bitmap render(Context context, MapPointInfo pointInfo) {
        bindItem(context, pointInfo,bitmapCache);
        return captureViewBitmap();
    }

    public final void layoutRootView() {
        // measure against a large AT_MOST bound so the view wraps its content
        int widthSpec = View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST);
        rootView.measure(widthSpec, heightSpec);
        // Placing the view at the origin with its measured size gives draw() valid bounds for the
        // capture.
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
    }
    public final void inflateViews() {
        // Inflation and view lookup happen once and later calls reuse the same views; the custom
        // typeface, if the provider returns one, is set only on the title.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.map_activity_second_level, null);
            containerView = rootView.findViewById(R.id.bg_container);
            iconView = rootView.findViewById(R.id.iv_icon);
            titleView = rootView.findViewById(R.id.tv_title);
            subtitleView = rootView.findViewById(R.id.tv_subTitle);

            Typeface typeface = FontProvider.getTypeface(context);
            if (typeface != null) {
                titleView.setTypeface(typeface);
            }
        }
    }
}
