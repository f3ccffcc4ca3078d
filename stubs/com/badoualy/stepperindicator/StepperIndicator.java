// Stand-in for StepperIndicator (com.badoualy:stepper-indicator): four steps as circles on a line.
// Steps done are filled, the current step is filled and ringed, steps to come are outlined.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepperIndicator extends View {

    /**
     * The step count is fixed at four here, while the library reads it from the stpi_stepCount
     * attribute or setStepCount.
     */
    private static final int STEP_COUNT = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int currentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        linePaint.setColor(Color.rgb(176, 176, 176));
        linePaint.setStrokeWidth(2 * density);
        donePaint.setColor(Color.rgb(255, 87, 34));
        donePaint.setStrokeWidth(2 * density);
        todoPaint.setColor(Color.rgb(176, 176, 176));
        todoPaint.setStyle(Paint.Style.STROKE);
        todoPaint.setStrokeWidth(2 * density);
    }

    /** Steps count from 0 to 3. */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float start = getPaddingLeft() + radius * 2;
        float spacing = (getWidth() - getPaddingRight() - radius * 2 - start) / (STEP_COUNT - 1);
        canvas.drawLine(start, y, start + spacing * (STEP_COUNT - 1), y, linePaint);
        for (int i = 0; i < STEP_COUNT; i++) {
            float x = start + spacing * i;
            if (i < currentStep) {
                donePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, radius, donePaint);
            } else if (i == currentStep) {
                donePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, radius, donePaint);
                donePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(x, y, radius * 1.6f, donePaint);
            } else {
                canvas.drawCircle(x, y, radius, todoPaint);
            }
        }
    }
}
