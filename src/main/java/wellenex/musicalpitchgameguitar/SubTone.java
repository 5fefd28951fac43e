/*
 * Pairs a bitmap with a top-left position fixed at construction; drawNote paints that bitmap at
 * that spot on whatever canvas it is given.
 */
package wellenex.musicalpitchgameguitar;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SubTone {
    private Bitmap mBitmap;
    private float mPositionX;
    private float mPositionY;

    public SubTone(Bitmap bitmap, float positionX, float positionY) {
        this.mBitmap = bitmap;
        this.mPositionX = positionX;
        this.mPositionY = positionY;
    }

    public void drawNote(Canvas canvas) {
        canvas.drawBitmap(this.mBitmap, this.mPositionX, this.mPositionY, null);
    }
}
