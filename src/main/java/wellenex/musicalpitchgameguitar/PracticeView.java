/*
 * Maps touches on a drawn guitar neck to positions, positions to pitches, and pitches to preloaded
 * sounds and to tone images for each pitch class. onSizeChanged works out the neck's size and
 * placement and then rebuilds the tone list, so the geometry methods only make sense after the
 * first layout. Subclasses narrow the played positions through hasPosition and the usable height
 * through getNeckHeight, and both are read while building tones and resolving taps. mPositions and
 * mTones are filled in the same loop, so entry i of one belongs with entry i of the other.
 */
package wellenex.musicalpitchgameguitar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The neck, drawn as StartView draws it, with 6 strings across it (low E on the left) and 6 rows
 * down it: the open strings at the top, frets 1 to 5 below. A position is string * 6 + row, and
 * its pitch, in semitones from E2, is its string's open note plus the fret. A touch plays the note
 * under it and shows the press indicator there until the finger is lifted.
 */
public class PracticeView extends View {
    /** Pitch classes from E; they name the tone images and, with the octave, the sounds. */
    private static final String[] PITCH_CLASSES = {"e", "f", "fs", "g", "gs", "a", "as", "b", "c", "cs", "d", "ds"};
    /** Standard tuning E2 A2 D3 G3 B3 E4, in semitones from E2. */
    private static final int[] OPEN_STRINGS = {0, 5, 10, 15, 19, 24};

    /**
     * Protected so GameView plays its success sound in the same pool; at most two streams sound
     * together.
     */
    protected SoundPool mSoundPool;
    /**
     * Played positions in ascending order, filled by intBitmapTones.
     */
    protected ArrayList<Integer> mPositions = new ArrayList<Integer>();
    /**
     * Side of every tone bitmap, a ninth of the neck's shorter side.
     */
    protected float mToneSize;
    private ArrayList<SubTone> mTones = new ArrayList<SubTone>();
    /**
     * Indexed by pitch class, 0 for e up to 11 for ds.
     */
    private Bitmap[] mBitmapTones = new Bitmap[12];
    private Bitmap mBitmapNeck;
    private Bitmap mBitmapPressIndicator;
    private PressIndicator mPressIndicator;
    /**
     * One sound per pitch from 0 to 29; the highest position, 35, is the top string's open 24 plus
     * fret 5.
     */
    private int[] mSoundIds = new int[30];
    /**
     * Only the latest stream is kept, so onPause stops the last note and not an earlier one still
     * ringing.
     */
    private int mStreamId;

    /**
     * mHeight is the neck's height, mScreenWidth the view's width and mWidth the neck's width.
     */
    private float mHeight;
    private float mScreenWidth;
    private float mWidth;

    public PracticeView(Context context, AttributeSet attrib) {
        super(context, attrib);
        this.mSoundPool = new SoundPool.Builder().setMaxStreams(2).build();
        for (int pitch = 0; pitch < mSoundIds.length; pitch++) {
            // Resources are found by name, so pitch 5 loads the raw sound "a2".
            mSoundIds[pitch] = mSoundPool.load(context, getResId(getNoteName(pitch), "raw"), 1);
        }
    }

    /**
     * The cast holds only inside MainActivity; GameView overrides this.
     */
    protected int getOrientation() { return ((MainActivity) getContext()).getOrientation(); }

    protected boolean isShowingNotes() { return PracticeFragment.mIsShowingNotes; }

    /** Practice plays every position. */
    protected boolean hasPosition(int position) { return true; }

    protected float getNeckHeight() { return getHeight(); }

    /**
     * Position 13 is string 2 (open 10) at fret 1, so pitch 11, named "ds3". Positions must lie in
     * 0 to 35.
     */
    public static int getPitch(int position) { return OPEN_STRINGS[position / 6] + position % 6; }

    /** For example "e2" for pitch 0 and "a4" for pitch 29. */
    public static String getNoteName(int pitch) { return PITCH_CLASSES[pitch % 12] + ((pitch + 4) / 12 + 2); }

    /**
     * Centres the neck: in landscape, a 1000-pixel view with a 500-pixel neck starts it at 250.
     */
    public float getXposition() { return (this.mScreenWidth - this.mWidth) / 2.0f; }

    /**
     * mWidth * (2s + 1) / 12 is the centre of column s, and taking off half a tone gives the
     * corner to draw from. With a 600-pixel neck, string 1 centres at 150.
     */
    public float getToneX(int position) { return getXposition() + mWidth * (position / 6 * 2 + 1) / 12 - mToneSize / 2; }

    public float getToneY(int position) { return mHeight * (position % 6 * 2 + 1) / 12 - mToneSize / 2; }

    /**
     * Returns the position under (x, y), or -1 off the neck or on a position that is not played.
     */
    public int getPosition(float x, float y) {
        // Math.floor rather than a plain cast, so a point just left of the neck gives -1 and is
        // rejected instead of being truncated to column 0.
        int string = (int) Math.floor((x - getXposition()) * 6 / mWidth);
        // A y past the neck's height gives a row of 6 or more, which is rejected.
        int row = (int) Math.floor(y * 6 / mHeight);
        if (string < 0 || string > 5 || row < 0 || row > 5 || !hasPosition(string * 6 + row)) {
            return -1;
        }
        return string * 6 + row;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mScreenWidth = w;
        // Read through the overridable getNeckHeight, so GameView's shorter neck applies here.
        this.mHeight = getNeckHeight();
        // StartView's width rule: large and extra-large screens get a narrower neck.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            this.mWidth = getOrientation() == 2 ? mScreenWidth / 1.3f : mScreenWidth / 2.0f;
        } else {
            this.mWidth = getOrientation() == 2 ? mScreenWidth : mScreenWidth / 2.0f;
        }
        this.mToneSize = Math.min(mWidth, mHeight) / 9;
        this.mBitmapNeck = scaledBitmap(R.drawable.greppbrada_stor2, mWidth, mHeight);
        this.mBitmapPressIndicator = scaledBitmap(R.drawable.press_indicator, mToneSize, mToneSize);
        // Clears first because intBitmapTones appends, and this also drops the SubTones holding
        // the bitmaps that are recycled next.
        clearToneArray();
        recycleBitmapsTones();
        intBitmapTones();
    }

    /**
     * Makes the tone bitmaps, a colour for each pitch class when notes are shown and a plain dot
     * when not, and one SubTone on each position that is played.
     */
    public void intBitmapTones() {
        for (int i = 0; i < mBitmapTones.length; i++) {
            // With notes shown, e2 (position 0) and e4 (position 29) share the same pitch-class
            // image.
            int id = isShowingNotes() ? getResId("tone_" + PITCH_CLASSES[i], "drawable") : R.drawable.tone_dot;
            mBitmapTones[i] = scaledBitmap(id, mToneSize, mToneSize);
        }
        // Loops over all 36 positions in order, so the lists come out ascending.
        for (int position = 0; position < 36; position++) {
            if (hasPosition(position)) {
                mPositions.add(position);
                mTones.add(new SubTone(mBitmapTones[getPitch(position) % 12], getToneX(position), getToneY(position)));
            }
        }
    }

    public void clearToneArray() {
        mTones.clear();
        mPositions.clear();
    }

    public void recycleBitmapsTones() {
        for (Bitmap bitmap : mBitmapTones) {
            if (bitmap != null) {
                // The array keeps the recycled references; intBitmapTones overwrites each one
                // before new tones are made.
                bitmap.recycle();
            }
        }
    }

    public void playSound(int pitch) {
        // pitch must lie in 0 to 29.
        this.mStreamId = mSoundPool.play(mSoundIds[pitch], 1.0f, 1.0f, 1, 0, 1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(this.mBitmapNeck, getXposition(), 0.0f, null);
        for (SubTone tone : mTones) {
            tone.drawNote(canvas);
        }
        // Drawn last so it sits over the tone it marks.
        if (mPressIndicator != null) {
            mPressIndicator.drawPressIndicator(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down on a played position sounds and marks it, an up removes the mark wherever the
        // finger is, and moves change nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = getPosition(event.getX(), event.getY());
            if (position >= 0) {
                playSound(getPitch(position));
                mPressIndicator = new PressIndicator(mBitmapPressIndicator, getToneX(position), getToneY(position));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mPressIndicator = null;
        }
        invalidate();
        // Returning true keeps the following move and up events coming to this view, which the up
        // branch needs.
        return true;
    }

    public void onPause() {
        mSoundPool.stop(mStreamId);
    }

    public void onDestroy() {
        // After release the pool can play nothing more, so this belongs only at the end of the
        // view's life.
        mSoundPool.release();
        clearToneArray();
        recycleBitmapsTones();
    }

    private int getResId(String name, String type) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    private Bitmap scaledBitmap(int id, float width, float height) {
        // The resource is decoded at full size and then scaled, with filtering, to sizes truncated
        // to whole pixels.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), id), (int) width, (int) height, true);
    }
}
