/*
 * Image view that keeps a 3:2 width-to-height shape and paints a progress overlay over the image
 * while an upload is marked in progress. Callers set isUploading and percentage through the
 * setters. onDraw then shades the part not yet done and draws a centred circle with the
 * whole-number percentage inside. The paints are built lazily on the first overlay draw, guarded
 * by isFirst.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortelix.live.recorder.R;

public class AutoImageView extends ImageView {
    public boolean isUploading = false;
    public boolean isShowDel = false;
    public boolean isFirst=true;
    private TextPaint textPaint;
    private Paint textBgPaint;
    private Paint rectPaint;
    public float percentage=0f;
    private int circleSize;

    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Height comes from the measured width alone and ignores the height spec; for example, a width
     * of 300 gives a height of 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float height = (width / 3.0f) * 2;
        setMeasuredDimension(width, (int) height);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Neither setter redraws the view, so the overlay shows new values only on the next draw.
     */
    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    /**
     * The value is treated as a fraction from 0 to 1, so 0.4 is shown as 40%.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isUploading) {
            if (isFirst) {
                initPaint();
                isFirst=false;
            }
            int top = getHeight();
            // The shaded rectangle runs from the top down to the part still left. With height 200
            // and percentage 0.25, realTop is 150, so the top three quarters stay shaded.
            int realTop = (int) (top - top * percentage);
            canvas.drawRect(0, 0, getWidth(), realTop, rectPaint);
            // The cast truncates, so 0.999 still reads 99%.
            String text = ((int) (percentage * 100)) + "%";
            float tLength = textPaint.measureText(text);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float xPos = getWidth() / 2;
            int yPos = getHeight() / 2;
            canvas.drawCircle(xPos, yPos, circleSize / 2, textBgPaint);
            // Places the baseline so that the text's font box sits centred vertically within the
            // view height.
            float baseline = (getHeight() - fm.bottom + fm.top) / 2 - fm.top;
            canvas.drawText(text, xPos - tLength / 2, baseline, textPaint);
        }
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_dimen_W1c));
        textPaint.setColor(Color.WHITE);
        textBgPaint = new Paint();
        textBgPaint.setColor(Color.parseColor("#ccfd8000"));
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#66fd8000"));
        circleSize = getResources().getDimensionPixelOffset(R.dimen.common_dimen_rect);
        textBgPaint.setStrokeWidth(circleSize / 2);
    }
}
