/*
 * Holds a bitmap and a top-left position fixed at construction, and draws it unfiltered onto the
 * given canvas in drawPressIndicator.
 */
package wellenex.musicalpitchgameguitar;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PressIndicator {
    private Bitmap mBitmap;
    private float mPositionX;
    private float mPositionY;

    public PressIndicator(Bitmap bitmap, float positionX, float positionY) {
        this.mBitmap = bitmap;
        this.mPositionX = positionX;
        this.mPositionY = positionY;
    }

    public void drawPressIndicator(Canvas canvas) {
        canvas.drawBitmap(this.mBitmap, this.mPositionX, this.mPositionY, null);
    }
}
