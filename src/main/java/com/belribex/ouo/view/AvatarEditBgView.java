/*
 * Paints the view white, then clears a circle inset 40dp from each side and 86dp from the top,
 * with a diameter equal to the width minus 80dp. scaleAndCrop cuts the matching square from a
 * bitmap scaled to at most screen width. The crop lines up with the hole when the view spans the
 * whole screen width.
 */
package com.belribex.ouo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在白色背景上镂空出一个圆形, 并可按镂空区域裁剪bitmap
 */
public class AvatarEditBgView extends View {
    
    public float density;
    public Paint paint;
    public PorterDuffXfermode xfermode;
    
    public AvatarEditBgView(Context context) {
        this(context, null);
    }
    
    public AvatarEditBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        density = getResources().getDisplayMetrics().density;
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }
    
    /**
     * Example: screen 1080px, density 3, copWidth 2000, bitmap 2000x3000. Then targetWidth is 1080
     * and targetHeight is 1620. frameX is 120, frameY is 258 and frameWidth is 840, and the height
     * is min(840, 1362) = 840. A null context or bitmap yields null.
     */
    public static Bitmap scaleAndCrop(Context context, Bitmap bitmap, int copWidth) {
        if (context == null || bitmap == null) return null;
        
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int targetWidth = Math.min(copWidth, screenWidth);
        int targetHeight = (int) (bitmap.getHeight() * 1.0F * targetWidth / bitmap.getWidth());
        Bitmap result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        float density = context.getResources().getDisplayMetrics().density;
        int frameX = (int) ((int) (40 * density) * 1.0F / screenWidth * targetWidth);
        
        // The 86dp screen offset is rescaled the same way, so the crop lines up with the hole.
        int frameY = (int) ((int) (86 * density) * 1.0F / screenWidth * targetWidth);
        
        int frameWidth = targetWidth - frameX * 2;
        int frameHeight = frameWidth;
        try {
            // The height is clipped to what remains below frameY, so a short image yields a crop
            // shorter than square rather than reading past the bitmap.
            result = Bitmap.createBitmap(result, frameX, frameY, frameWidth, Math.min(frameHeight, result.getHeight() - frameY));
        } catch (Exception e) {
            e.printStackTrace();
            // Too short to reach the hole: nothing to crop.
            return null;
        }
        return result;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The xfermode is reset first because the previous frame left it set to CLEAR, which would
        // make drawPaint erase the whole canvas instead of filling it white.
        paint.setXfermode(null);
        canvas.drawPaint(paint);
        
        float width = (getWidth() - 40 * density * 2) / 2;
        float height = width;
        
        paint.setXfermode(xfermode);
        // With CLEAR set, the circle centred at (40dp + r, 86dp + r) with radius r becomes
        // transparent.
        canvas.drawCircle(40 * density + width, 86 * density + height, width, paint);
    }
}
