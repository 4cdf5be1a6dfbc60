// Stand-in for com.chaek.android.RatingBar (shallcheek RatingBar; not served by any registry): only the members this app calls.
package com.chaek.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars. The score is counted in half stars, from 0 to 10, because the callers
 * pass the rating times two: a score of 7 shows three and a half stars. A touch picks a whole
 * star, so the score it sets is even (the third star gives 6), and the listener receives that
 * same score. Touches are taken only while a listener is set, so display-only bars stay fixed.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int MAX_SCORE = STAR_COUNT * 2;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int starSize;

    private int score;
    private RatingBarListener ratingBarListener;

    /**
     * Receives the score (0 to 10, in half stars) picked by a touch.
     */
    public interface RatingBarListener {
        void setRatingBar(int score);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filledPaint.setColor(Color.parseColor("#FFFFB300"));
        emptyPaint.setColor(Color.parseColor("#FFBDBDBD"));
        starSize = Math.round(16 * getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the score in half stars (0 to 10); the fraction is dropped.
     */
    public void setScore(float score) {
        this.score = Math.max(0, Math.min(MAX_SCORE, (int) score));
        invalidate();
    }

    public void setRatingBarListener(RatingBarListener ratingBarListener) {
        this.ratingBarListener = ratingBarListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cell, height) / 2f;
        float centerY = getPaddingTop() + height / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float centerX = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(centerX, centerY, radius);
            canvas.drawPath(starPath, emptyPaint);
            int halves = score - i * 2;
            if (halves >= 2) {
                canvas.drawPath(starPath, filledPaint);
            } else if (halves == 1) {
                canvas.save();
                canvas.clipRect(centerX - radius, centerY - radius, centerX, centerY + radius);
                canvas.drawPath(starPath, filledPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Fills starPath with a five pointed star around the given centre.
     */
    private void buildStar(float centerX, float centerY, float radius) {
        starPath.reset();
        float innerRadius = radius * 0.45f;
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float r = point % 2 == 0 ? radius : innerRadius;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY + (float) (r * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ratingBarListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
            int star = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            setScore(Math.max(1, Math.min(STAR_COUNT, star)) * 2);
            ratingBarListener.setRatingBar(score);
            performClick();
        }
        return true;
    }
}
