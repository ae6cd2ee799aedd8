/*
 * Holds paints and three translucent shades of one base color, kept in step by setBaseColor, along
 * with fixed stop positions for three-stop and four-stop gradients.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPainter {

    public static final int[] START_COLORS = new int[3];
    public static final float[] START_POSITIONS = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] END_COLORS = new int[4];
    public static final float[] END_POSITIONS = new float[]{0.0F, 0.0F, 0.5F, 1.0F};

    public final Path path = new Path();

    public int startColor;
    public int midColor;
    public int endColor;

    public final Paint edgePaint;
    public final Paint cornerPaint;

    public final Paint clearPaint = new Paint();

    public final Paint shadowPaint = new Paint();

    public ShadowPainter() {
        // -16777216 is 0xFF000000, opaque black.
        this.setBaseColor(-16777216);
        this.clearPaint.setColor(0);
        this.edgePaint = new Paint(4);
        this.edgePaint.setStyle(Paint.Style.FILL);
        this.cornerPaint = new Paint(this.edgePaint);
    }

    public final void setBaseColor(int color) {
        // Alpha values 68, 20 and 0 out of 255 give roughly 27 percent, 8 percent and fully
        // transparent versions of the same color; shadowPaint takes the strongest.
        this.startColor = ColorUtils.setAlphaComponent(color, 68);
        this.midColor = ColorUtils.setAlphaComponent(color, 20);
        this.endColor = ColorUtils.setAlphaComponent(color, 0);
        this.shadowPaint.setColor(this.startColor);
    }
}
