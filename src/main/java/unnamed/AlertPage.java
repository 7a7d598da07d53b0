/*
 * Builds the view of a one-button alert: a dimmed full-screen backdrop holding a centred white
 * card with title, message and button. The caller adds the returned backdrop to the holder, and
 * the button later removes that same backdrop from it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-button alert: a title and a message on a white card over a dimmed backdrop; the button
 * closes it.
 */
public class AlertPage {
    public View createView(AlertHolder holder, String title, String message, String ok) {
        Context context = holder.container.getContext();
        FrameLayout backdrop = new FrameLayout(context);
        backdrop.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // Clickable, so taps on the dimmed area are consumed instead of reaching the pages
        // underneath.
        backdrop.setClickable(true);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels; at density 2.0 this is 32 px, and the card's side margins below are
        // twice that, 64 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        card.setPadding(padding, padding, padding, padding);
        card.addView(text(context, title, 20));
        card.addView(text(context, message, 16));
        Button button = new Button(context);
        button.setText(ok);
        // Removes the whole backdrop, not just the card, so nothing of the alert stays on screen.
        button.setOnClickListener(v -> holder.dismiss(backdrop));
        card.addView(button);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(padding * 2, 0, padding * 2, 0);
        backdrop.addView(card, params);
        return backdrop;
    }

    private static TextView text(Context context, String value, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(Color.BLACK);
        view.setTextSize(sizeSp);
        return view;
    }
}
