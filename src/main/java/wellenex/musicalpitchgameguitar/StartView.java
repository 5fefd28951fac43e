/*
 * Draws one neck image scaled to the view's full height and to a width chosen from the screen size
 * class and the host MainActivity's orientation, centered horizontally. Each onDraw measures the
 * view, picks the width, rebuilds the scaled bitmap and draws it; the constructor taking
 * attributes casts the context to MainActivity, which onDraw relies on.
 */
package wellenex.musicalpitchgameguitar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class StartView extends View {
    private Bitmap mBitmapNeck;
    private MainActivity mMainActivity;

    private float mHeight;
    private float mScreenWidth;
    private float mWidth;

    public StartView(Context context, AttributeSet attrib) {
        super(context, attrib);
        this.mMainActivity = (MainActivity) context;
    }

    public StartView(Context context) {
        super(context);
    }

    private void initBimapNeck() {
        this.mBitmapNeck = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.greppbrada_stor2), (int) this.mWidth, (int) this.mHeight, true);
    }

    public void drawNeck(Canvas canvas) {
        canvas.drawBitmap(this.mBitmapNeck, getXposition(), 0.0f, null);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.mScreenWidth = getWidth();
        this.mHeight = getHeight();
        // Large screens use 1/1.3 of the width when getOrientation() returns 2, otherwise half;
        // smaller screens use the full width or half. E.g. a 1000px large view with orientation 2
        // gets a width of about 769.2.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (this.mMainActivity.getOrientation() == 2) {
                this.mWidth = this.mScreenWidth / 1.3f;
            } else {
                this.mWidth = this.mScreenWidth / 2.0f;
            }
        } else if (this.mMainActivity.getOrientation() == 2) {
            this.mWidth = getWidth();
        } else {
            this.mWidth = this.mScreenWidth / 2.0f;
        }
        initBimapNeck();
        drawNeck(canvas);
    }

    public float getXposition() {
        // Centers the neck: with a screen of 1000 and a width of 500 this returns 250, and a
        // full-width neck returns 0.
        return (this.mScreenWidth - this.mWidth) / 2.0f;
    }
}
