/*
 * Draws a circle filled with an image from attributes or with a solid inner colour, an optional
 * border ring and optional centred text. Attributes are read once in the constructor from the
 * StockManage styleable. The size comes only from view_width and view_height. Each onDraw builds a
 * new bitmap with makeCircleBitmap and draws it at the origin. The setters update a field and
 * request a redraw and a new layout.
 */
package com.oblavel.operation.maintenance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.oblavel.operation.maintenance.R;

public class CustomImageView extends View {
    private Bitmap image;
    private int innerColor, textColor, outerColor, borderWidth, viewWidth, viewHeight;
    private String text;
    private float textSize;

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context) {
        this(context, null);
    }


    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.StockManage);
        int id = mTypedArray.getResourceId(R.styleable.StockManage_img_resource, -1);
        image = BitmapFactory.decodeResource(getResources(), id);
        // innerColor is read only when there is no image; with an image it stays 0.
        if (image == null) {
            innerColor = mTypedArray.getColor(R.styleable.StockManage_inner_color, 0xffffffff);
        }
        textColor = mTypedArray.getColor(R.styleable.StockManage_text_color, 0xff000000);
        outerColor = mTypedArray.getColor(R.styleable.StockManage_outer_color, 0xffffffff);
        borderWidth = mTypedArray.getDimensionPixelSize(R.styleable.StockManage_border_width, 0);
        viewWidth= mTypedArray.getDimensionPixelSize(R.styleable.StockManage_view_width, 0);
        viewHeight = mTypedArray.getDimensionPixelSize(R.styleable.StockManage_view_height, 0);
        text = mTypedArray.getString(R.styleable.StockManage_text);
        textSize = mTypedArray.getDimension(R.styleable.StockManage_test_size, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs. view_width and view_height default to 0, and a view with a
        // zero diameter draws nothing.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the circle: 120 x 100 gives 100, drawn in the top-left 100 x 100
        // area.
        int diameter = Math.min(viewWidth, viewHeight);
        if (diameter <= 0) {
            return;
        }
        if (image != null) {
            // Replaces the field with a copy scaled to the diameter; after the first draw it is
            // already that size.
            image = Bitmap.createScaledBitmap(image, diameter, diameter, false);
            Bitmap targetBitmap = makeCircleBitmap(image, diameter);
            canvas.drawBitmap(targetBitmap, 0, 0, null);
        } else {
            Bitmap bitmap = makeCircleBitmap(null, diameter);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    private Bitmap makeCircleBitmap(Bitmap bitmap, int diameter) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap target = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas circle = new Canvas(target);
        // This opaque circle is the mask; with SRC_IN set next, later drawing shows only inside
        // it.
        circle.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (bitmap != null) {
            circle.drawBitmap(bitmap, 0, 0, paint);
        } else {
            paint.setColor(innerColor);
            circle.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        }
        // Skipped when outerColor is 0. The stroke is centred on the edge, so half of it falls
        // outside the bitmap, and SRC_IN still applies.
        if (outerColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.borderWidth);
            paint.setColor(outerColor);
            circle.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        }

        if (text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            // A zero colour or size leaves the paint as it was, so text then takes the last colour
            // set above.
            if (textColor != 0) {
                paint.setColor(textColor);
            }
            if (textSize != 0) {
                paint.setTextSize(textSize);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight= (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            // The baseline sits a quarter of the text height below the circle's center: ascent
            // -28, descent 7 and diameter 100 give 35 / 4 + 50 = 58.75.
            float y = textHeight / 4 + diameter / 2;
            circle.drawText(text, diameter / 2, y, paint);
        }

        return target;
    }

    /**
     * requestLayout has no effect on the size, which comes from attributes only.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
        requestLayout();
    }

    public void setInColor(int color) {
        this.innerColor = color;
        invalidate();
        requestLayout();
    }

    public void setOutColor(int color) {
        this.outerColor = color;
        invalidate();
        requestLayout();
    }
}
