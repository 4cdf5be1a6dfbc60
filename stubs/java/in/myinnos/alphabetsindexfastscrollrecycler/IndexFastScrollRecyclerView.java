// Stand-in for in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView (AlphabetIndex-Fast-Scroll-RecyclerView; not served by any registry): only the members this app calls;
// draws the adapter's sections as an index bar at the right side, and a touch on a letter scrolls to its section.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an alphabet index bar over its right side, drawn from the adapter's
 * SectionIndexer sections with the bar settings. The bar runs the view's height (less the margin)
 * and the letters sit in equal slots centred in it. A touch or drag on the bar scrolls the list so
 * that the touched letter's first row (getPositionForSection) is shown first, and that letter is
 * drawn in the highlight colour while the finger is down. Touches elsewhere go to the list as usual.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indexBarVisible = true;
    /** Text size in sp; width, margin and corner radius in dp; colours as ARGB. */
    private int indexTextSize;
    private int indexBarTextColor;
    private int indexBarColor;
    private int indexBarStrokeColor;
    private int indexBarCornerRadius;
    private float indexBarTransparentValue;
    private float indexbarWidth;
    private float indexbarMargin;
    private int indexbarHighLightTextColor;
    /** The section under the finger while the bar is touched, else -1. */
    private int touchedSection = -1;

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
        invalidate();
    }

    public void setIndexTextSize(int size) {
        indexTextSize = size;
    }

    public void setIndexBarTextColor(String color) {
        indexBarTextColor = Color.parseColor(color);
    }

    public void setIndexBarColor(int colorResId) {
        indexBarColor = getContext().getColor(colorResId);
    }

    public void setIndexBarStrokeColor(String color) {
        indexBarStrokeColor = Color.parseColor(color);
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
        indexbarHighLightTextColor = getContext().getColor(colorResId);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        RectF bar = bar();
        float radius = px(TypedValue.COMPLEX_UNIT_DIP, indexBarCornerRadius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indexBarColor);
        paint.setAlpha(Math.round(Color.alpha(indexBarColor) * indexBarTransparentValue));
        canvas.drawRoundRect(bar, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(indexBarStrokeColor);
        canvas.drawRoundRect(bar, radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float slot = slot(bar, sections.length);
        float top = bar.centerY() - slot * sections.length / 2;
        for (int i = 0; i < sections.length; i++) {
            paint.setColor(i == touchedSection ? indexbarHighLightTextColor : indexBarTextColor);
            float baseline = top + slot * i + slot / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), baseline, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A touch that starts on the bar is the bar's, not a row's.
        return e.getActionMasked() == MotionEvent.ACTION_DOWN && onBar(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && onBar(e) || touchedSection >= 0 && action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchedSection = -1;
            } else {
                scrollToSection(e.getY());
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(e);
    }

    /** Scrolls so that the first row of the section at height y of the bar is shown first. */
    private void scrollToSection(float y) {
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        RectF bar = bar();
        float slot = slot(bar, sections.length);
        float top = bar.centerY() - slot * sections.length / 2;
        touchedSection = Math.max(0, Math.min(sections.length - 1, (int) Math.floor((y - top) / slot)));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(touchedSection);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    /** The adapter's sections while the bar is shown, else none. */
    private Object[] sections() {
        if (!indexBarVisible || !(getAdapter() instanceof SectionIndexer)) {
            return new Object[0];
        }
        return ((SectionIndexer) getAdapter()).getSections();
    }

    private boolean onBar(MotionEvent e) {
        return sections().length > 0 && bar().contains(e.getX(), e.getY());
    }

    private RectF bar() {
        float margin = px(TypedValue.COMPLEX_UNIT_DIP, indexbarMargin);
        float right = getWidth() - margin;
        return new RectF(right - px(TypedValue.COMPLEX_UNIT_DIP, indexbarWidth), margin, right, getHeight() - margin);
    }

    /** The height of a letter's slot: twice the text size, less when the bar is too short. */
    private float slot(RectF bar, int count) {
        paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, indexTextSize));
        return Math.min(bar.height() / count, paint.getTextSize() * 2);
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
