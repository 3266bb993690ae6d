/*
 * Stand-in for com.alorma.timeline.TimelineView of the Timeline library (not served here). Written
 * from the calls in this tree (placed by a row layout; setTimelineType, setTimelineAlignment): a
 * timeline mark, a dot on a vertical line. Type 0 is a start (line below the dot only), 1 a middle
 * (line through), 2 an end (line above only); alignment 0 puts the dot in the middle of the view,
 * 1 at the top, 2 at the bottom.
 */
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    private static final int TYPE_START = 0;
    private static final int TYPE_END = 2;
    private static final int ALIGNMENT_TOP = 1;
    private static final int ALIGNMENT_BOTTOM = 2;
    private static final int WIDTH_DP = 24;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType = 1;
    private int timelineAlignment = 0;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(3 * density);
        dotPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setTimelineType(int type) {
        timelineType = type;
        invalidate();
    }

    public void setTimelineAlignment(int alignment) {
        timelineAlignment = alignment;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (WIDTH_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cy;
        if (timelineAlignment == ALIGNMENT_TOP) {
            cy = radius * 2;
        } else if (timelineAlignment == ALIGNMENT_BOTTOM) {
            cy = getHeight() - radius * 2;
        } else {
            cy = getHeight() / 2f;
        }
        if (timelineType != TYPE_START) {
            canvas.drawLine(cx, 0, cx, cy, linePaint);
        }
        if (timelineType != TYPE_END) {
            canvas.drawLine(cx, cy, cx, getHeight(), linePaint);
        }
        canvas.drawCircle(cx, cy, radius, dotPaint);
    }
}
