/*
 * Custom square view that draws a white arc around a circle-cropped fetching icon. In spinning
 * mode, a fixed-length arc rotates: each onDraw advances currentAngle and schedules the next
 * redraw, so the animation runs until setProgress is called. Otherwise, the arc sweeps
 * currentAngle degrees clockwise from the top. onMeasure keeps the view square, and onSizeChanged
 * centres the circle, recomputes the arc and icon rectangles, and resets the paint.
 */
package com.free.anyvideodownloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lightday.anydownloader.R;

public class ProgressWheel extends View {

    /**
     * Chooses the onDraw mode; spin sets it and setProgress clears it.
     */
    boolean spinning = false;
    private int viewHeight = 0;
    private int viewWidth = 0;
    private int barLength = 20;
    /**
     * Inset in pixels of the arc from the centred square; setBarWidth also uses it as the stroke
     * width.
     */
    private int barWidth = 50;
    private int circlePadding = 20;
    /**
     * These four replace the View padding through the getPadding overrides; calculateBounds adds
     * the centring offset to the real padding.
     */
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private int paddingLeft = 5;
    private int paddingRight = 5;
    private Paint paint = new Paint();
    private RectF circleBounds = new RectF();
    private Rect innerRect = new Rect();
    /**
     * With the defaults of 10 degrees every 10 ms, a full turn takes about 36 frames, plus drawing
     * time.
     */
    private float spinSpeed = 10f;
    private int delayMillis = 10;
    private float currentAngle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                WidgetResources.Styleable.ProgressWheel);

        readAttributes(attributes);
    }

    /**
     * Draws an opaque oval, then draws the bitmap with SRC_IN so only pixels inside the oval
     * remain. The input bitmap is recycled, so callers must not use it afterwards.
     */
    private Bitmap circleCrop(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();

        return output;
    }

    private void readAttributes(TypedArray attributes) {
        // getDimension converts each value to pixels and falls back to the field defaults;
        // spinSpeed is cast to int, so 7.5 becomes 7.
        barWidth = (int) attributes.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
        circlePadding = (int) attributes.getDimension(R.styleable.ProgressWheel_rimPadding, circlePadding);
        spinSpeed = (int) attributes.getDimension(R.styleable.ProgressWheel_spinSpeed, spinSpeed);
        barLength = (int) attributes.getDimension(R.styleable.ProgressWheel_barLength, barLength);
        // Recycle
        attributes.recycle();
    }

    /**
     * The stroke width is fixed at 10 here, and this runs on every size change, so it replaces any
     * width set earlier through setBarWidth.
     */
    private void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
    }

    /**
     * Example with a 300 by 200 view, no real padding, barWidth 50 and circlePadding 20: the
     * diameter is 200 and the horizontal offset is 50. The arc bounds become 100,50 to 200,150,
     * and the icon rectangle becomes 105,55 to 195,145.
     */
    private void calculateBounds() {
        int diameter = Math.min(viewWidth, viewHeight);

        int paddingVertical = (viewHeight - diameter) / 2;
        // super is used here because the overridden getters return these computed fields.
        paddingTop = super.getPaddingTop() + paddingVertical;
        paddingBottom = paddingVertical + super.getPaddingBottom();

        int paddingHorizontal = (viewWidth - diameter) / 2;
        paddingLeft = super.getPaddingLeft() + paddingHorizontal;
        paddingRight = paddingHorizontal + super.getPaddingRight();

        // Set the bounds for our circle.
        circleBounds = new RectF(
                paddingLeft + barWidth,
                paddingTop + barWidth,
                getWidth() - paddingRight - barWidth,
                getHeight() - paddingBottom - barWidth
        );
        // The icon rectangle sits a quarter of circlePadding inside the arc bounds; e.g. a padding
        // of 20 moves each edge by 5 px.
        innerRect = new Rect(
                (int) (circleBounds.left + circlePadding / 4f),
                (int) (circleBounds.top + circlePadding / 4f),
                (int) (circleBounds.right - circlePadding / 4f),
                (int) (circleBounds.bottom - circlePadding / 4f)
        );
    }

    private void advanceSpin() {
        currentAngle += spinSpeed;
        // Wraps only above 360, so 350 plus 10 stays at 360, and the next step resets to 0.
        if (currentAngle > 360) {
            currentAngle = 0;
        }
        // Schedules the next frame; onDraw calls this again, which keeps the loop running.
        postInvalidateDelayed(delayMillis);
    }

    //----------------------------------
    //Animation stuff
    //----------------------------------

    /**
     * Start the progress wheel spinning
     */
    public void spin() {
        spinning = true;
        postInvalidate();
    }

    //----------------------------------
    //Getters + setters
    //----------------------------------

    @Override
    public int getPaddingBottom() {
        // Before the first size change, these getters return the field defaults of 5, which
        // onMeasure subtracts and then adds back.
        return paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public int getProgress() {
        return (int) currentAngle;
    }

    /**
     * Draw the view on screen.
     *
     * @param canvas the canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the arc
        if (spinning) {
            // Subtracting 90 puts angle 0 at the top, since drawArc measures angles from the
            // right-hand side.
            canvas.drawArc(circleBounds, currentAngle - 90, barLength, false, paint);
        } else {
            // For example, setProgress(180) draws a half ring from the top down the right side to
            // the bottom; 360 or more gives a full ring.
            canvas.drawArc(circleBounds, -90, currentAngle, false, paint);
        }

        // The icon is decoded and cropped on every draw; circleCrop recycles the decoded copy.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_fetching);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(circleCrop(bitmap), null, innerRect, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (spinning) {
            advanceSpin();
        }
    }

    /**
     * Keeps the view square.
     *
     * @param widthMeasureSpec  The width measure spec.
     * @param heightMeasureSpec The height measure spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with exact specs of 200 by 300 and the default padding of 5 on each side: the
        // content is 190 by 290, and the smaller side, 190, is used for both, giving 200 by 200.
        // With an UNSPECIFIED mode, the larger side is used instead.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();

        int viewWidth = desiredWidth - getPaddingLeft() - getPaddingRight();
        int viewHeight = desiredHeight - getPaddingTop() - getPaddingBottom();

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int chosenWidth;
        int chosenHeight;

        if (heightMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.UNSPECIFIED) {
            chosenWidth = Math.max(viewWidth, viewHeight);
            chosenHeight = chosenWidth;  // to make circle, width == height

        } else {
            chosenWidth = viewWidth;
            chosenHeight = viewHeight;

            if (chosenWidth > chosenHeight) {
                chosenWidth = chosenHeight;
            } else {
                chosenHeight = chosenWidth;
            }
        }

        setMeasuredDimension((chosenWidth + getPaddingLeft() + getPaddingRight()),
                (chosenHeight + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Share the dimensions
        viewWidth = w;
        viewHeight = h;

        // The bounds depend on the new size, so they and the paint are rebuilt before the redraw.
        calculateBounds();
        initPaint();
        invalidate();
    }

    public void setBarLength(int length) {
        barLength = length;
    }

    public void setBarWidth(int width) {
        // The arc inset changes only at the next calculateBounds, which runs on a size change.
        this.barWidth = width;

        if (paint != null) {
            paint.setStrokeWidth(this.barWidth);
        }
    }

    /**
     * Set the amount of time to wait (in milliseconds) before updating
     * the progress wheel.
     *
     * @param delayMillis the delay between animation frames
     */
    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Set the progress to a specific value
     *
     * @param degrees where to set the value to (in degrees)
     */
    public void setProgress(int degrees) {
        // Stops the spin loop, since onDraw schedules frames only while spinning; degrees are not
        // clamped.
        spinning = false;
        currentAngle = degrees;
        postInvalidate();
    }

    /**
     * Set the speed of the animation in degrees per frame
     *
     * @param degreesPerFrame the degrees added per frame
     */
    public void setSpinSpeed(float degreesPerFrame) {
        this.spinSpeed = degreesPerFrame;
    }

}
