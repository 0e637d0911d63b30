// Stand-in for androidtagview's tag (co.lujun.androidtagview.TagView): one tag of a TagContainerLayout.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    /**
     * The look is fixed here, unlike androidtagview, whose tags take their colors and sizes from
     * their container's settings.
     */
    public TagView(Context context, String text) {
        super(context);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#EEEEEE"));
        background.setStroke(dp, Color.parseColor("#CCCCCC"));
        background.setCornerRadius(14 * dp);
        setBackgroundDrawable(background);
        setPadding(12 * dp, 5 * dp, 12 * dp, 5 * dp);
        setTextColor(Color.parseColor("#333333"));
        setTextSize(14);
        setSingleLine(true);
        setText(text);
    }
}
