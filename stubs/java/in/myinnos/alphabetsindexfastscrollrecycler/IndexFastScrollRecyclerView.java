// Stand-in for in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView (AlphabetIndex-Fast-Scroll-RecyclerView; not served by any registry): only the members this app calls.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that would draw an alphabet index bar at its side. The stand-in keeps the bar
 * settings and draws no bar; the list itself scrolls as usual.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private boolean indexBarVisible = true;
    private int indexTextSize;
    private String indexBarTextColor;
    private int indexBarColorResId;
    private String indexBarStrokeColor;
    private int indexBarCornerRadius;
    private float indexBarTransparentValue;
    private float indexbarWidth;
    private float indexbarMargin;
    private int indexbarHighLightTextColorResId;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
    }

    public void setIndexTextSize(int size) {
        indexTextSize = size;
    }

    public void setIndexBarTextColor(String color) {
        indexBarTextColor = color;
    }

    public void setIndexBarColor(int colorResId) {
        indexBarColorResId = colorResId;
    }

    public void setIndexBarStrokeColor(String color) {
        indexBarStrokeColor = color;
    }

    public void setIndexBarCornerRadius(int radius) {
        indexBarCornerRadius = radius;
    }

    public void setIndexBarTransparentValue(float value) {
        indexBarTransparentValue = value;
    }

    public void setIndexbarWidth(float width) {
        indexbarWidth = width;
    }

    public void setIndexbarMargin(float margin) {
        indexbarMargin = margin;
    }

    public void setIndexbarHighLightTextColor(int colorResId) {
        indexbarHighLightTextColorResId = colorResId;
    }
}
