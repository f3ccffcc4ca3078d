// Stand-in for AndroidTagView's co.lujun.androidtagview.TagView: one tag chip, a rounded text label.
// TagContainerLayout creates the chips and routes their clicks to OnTagClickListener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Each chip here is a TextView with a fixed colour, text size and padding, while the library's
 * TagView draws itself on a canvas and takes its look from the container's attributes.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /** Chips here have no cross, so this is never called. */
        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.rgb(255, 87, 34));
        int horizontal = (int) (10 * density);
        int vertical = (int) (5 * density);
        setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(255, 243, 224));
        background.setStroke((int) density, Color.rgb(255, 87, 34));
        background.setCornerRadius(15 * density);
        setBackground(background);
    }
}
