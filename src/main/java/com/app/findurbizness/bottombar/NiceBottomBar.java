package com.app.findurbizness.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import com.app.findurbizness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar drawing the items of the menu given by its `menu` attribute side by side, icon
 * above title, the active item in the primary colour. A tap on another item makes it active and
 * calls onItemSelect; a tap on the active item calls onItemReselect. setActiveItem only moves the
 * highlight.
 */
public class NiceBottomBar extends View {

    /**
     * Tells the host which item the user tapped
     */
    public interface BottomBarCallback {
        // A tap on an item that was not active
        void onItemSelect(int pos);

        // A tap on the active item
        void onItemReselect(int pos);
    }

    private final List<CharSequence> titles = new ArrayList<>();
    private final List<Drawable> icons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor, inactiveColor;
    private final int barHeight, iconSize;
    private int activeItem;
    private BottomBarCallback callback;

    public NiceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceBottomBar);
        int menuRes = typedArray.getResourceId(R.styleable.NiceBottomBar_menu, 0);
        typedArray.recycle();
        if (menuRes != 0) {
            // PopupMenu only supplies an empty Menu to inflate the resource into.
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                titles.add(menu.getItem(i).getTitle());
                icons.add(menu.getItem(i).getIcon() == null ? null : menu.getItem(i).getIcon().mutate());
            }
        }
        activeColor = ContextCompat.getColor(context, R.color.colorPrimary);
        inactiveColor = ContextCompat.getColor(context, R.color.themeLightGray);
        barHeight = dpToPx(56);
        iconSize = dpToPx(24);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setBottomBarCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Moves the highlight to an item without calling the callback
     *
     * @param pos the item position
     */
    public void setActiveItem(int pos) {
        activeItem = pos;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(barHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.isEmpty()) {
            return;
        }
        float itemWidth = (float) getWidth() / titles.size();
        int iconTop = (getHeight() - iconSize) / 2 - dpToPx(8);
        for (int i = 0; i < titles.size(); i++) {
            int color = i == activeItem ? activeColor : inactiveColor;
            int centerX = (int) (itemWidth * i + itemWidth / 2);
            Drawable icon = icons.get(i);
            if (icon != null) {
                icon.setBounds(centerX - iconSize / 2, iconTop, centerX + iconSize / 2, iconTop + iconSize);
                icon.setTint(color);
                icon.draw(canvas);
            }
            paint.setColor(color);
            canvas.drawText(titles.get(i).toString(), centerX, iconTop + iconSize + dpToPx(16), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (titles.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int pos = Math.max(0, Math.min((int) (event.getX() * titles.size() / getWidth()), titles.size() - 1));
            if (pos == activeItem) {
                if (callback != null) {
                    callback.onItemReselect(pos);
                }
            } else {
                setActiveItem(pos);
                if (callback != null) {
                    callback.onItemSelect(pos);
                }
            }
        }
        return true;
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
