package com.zalrevio.mobileplatform.webapp.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pad to sign on: each touch from down to up draws one stroke. The last stroke can be undone,
 * the pad cleared, and the strokes taken as a bitmap on white.
 */
public class SignaturePad extends View {

    public interface OnSignedListener {
        /** A stroke was drawn, so the pad holds a signature. */
        void onSigned();

        /** The pad became empty. */
        void onClear();

        /** A stroke ended. */
        void onStokeFinish();
    }

    private final List<Path> strokes = new ArrayList<>();
    private final Paint paint = new Paint();
    private Path currentStroke;
    private OnSignedListener onSignedListener;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.onSignedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                currentStroke = new Path();
                currentStroke.moveTo(x, y);
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentStroke.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    currentStroke.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    // A tap leaves a dot.
                    currentStroke.lineTo(x + 0.1f, y);
                    currentStroke = null;
                    if (onSignedListener != null) {
                        onSignedListener.onSigned();
                        onSignedListener.onStokeFinish();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    strokes.remove(currentStroke);
                    currentStroke = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }

    /**
     * Whether there is a stroke to undo.
     */
    public boolean canCancel() {
        return !strokes.isEmpty();
    }

    /**
     * Undoes the last stroke; the listener hears onClear when the pad becomes empty.
     */
    public void cancel() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        currentStroke = null;
        invalidate();
        if (strokes.isEmpty() && onSignedListener != null) {
            onSignedListener.onClear();
        }
    }

    public void clear() {
        strokes.clear();
        currentStroke = null;
        invalidate();
        if (onSignedListener != null) {
            onSignedListener.onClear();
        }
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    /**
     * A new bitmap of the pad's size (or of the strokes' extent when not laid out) with the
     * strokes in black on white. The caller owns it.
     */
    public Bitmap getSignatureBitmap() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            RectF bounds = new RectF();
            RectF strokeBounds = new RectF();
            for (Path stroke : strokes) {
                stroke.computeBounds(strokeBounds, true);
                bounds.union(strokeBounds);
            }
            width = Math.max(1, (int) Math.ceil(bounds.right + paint.getStrokeWidth()));
            height = Math.max(1, (int) Math.ceil(bounds.bottom + paint.getStrokeWidth()));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
        return bitmap;
    }

    /**
     * Releases what the pad holds: its strokes and listener.
     */
    public void destory() {
        strokes.clear();
        currentStroke = null;
        onSignedListener = null;
    }
}
