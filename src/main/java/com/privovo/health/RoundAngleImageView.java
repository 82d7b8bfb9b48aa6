/*
 * Image view that draws with rounded corners. It renders itself into an offscreen bitmap, erases
 * the four corner pieces outside quarter-ellipse arcs, and then draws that bitmap onto the real
 * canvas. initPaints, called once from each constructor, scales the corner radii to the screen
 * density and sets up an erasing paint. Each corner method builds one closed path from the view's
 * current width and height.
 */
package com.privovo.health;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView {
    /**
     * Radii start at 30 and are multiplied by the display density once; the int compound
     * assignment truncates, so a density of 2.625 gives 78, not 78.75.
     */
    private int cornerRadiusX = 30;
    private int cornerRadiusY = 30;
    private Paint bitmapPaint;
    private Paint cornerPaint;

    public RoundAngleImageView(Context context) {
        super(context);
        initPaints(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        cornerRadiusX *= metrics.density;
        cornerRadiusY *= metrics.density;
        // DST_OUT erases whatever the corner paths cover
        cornerPaint = new Paint();
        // For DST_OUT only the paint's full opacity matters, not its colour; antialiasing softens
        // the cut edge.
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    /**
     * With radii rx and ry, the path runs from (0, ry) to the corner, across to (rx, 0), then
     * along the oval's arc from its top point back to (0, ry), enclosing the corner square minus
     * the curve.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Mirror of the top-left piece: the arc starts at 90 degrees, the oval's bottom point, and
     * sweeps to its left point.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The arc starts at 0 degrees, the oval's right point, and sweeps 90 degrees to its bottom
     * point.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The arc runs from the oval's top point at -90 degrees to its right point at 0.
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // render into an offscreen bitmap so the corners can be cut out
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        drawTopLeftCorner(bitmapCanvas);
        drawTopRightCorner(bitmapCanvas);
        drawBottomLeftCorner(bitmapCanvas);
        drawBottomRightCorner(bitmapCanvas);
        // bitmapPaint has no transfer mode, so the erased corners stay transparent and show what
        // lies behind the view.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // A bitmap the size of the view is created and freed on every draw.
        bitmap.recycle();
    }
}
