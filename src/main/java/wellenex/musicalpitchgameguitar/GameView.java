/*
 * Turns the practice neck into a quiz. The level limits which positions exist, Play picks one of
 * them at random and plays its note, and the next tap on the neck is scored against that note's
 * name. Drawing, geometry and sound come from PracticeView, and every outcome goes to the hosting
 * GameActivity, which holds the markers, points, dialogs and saved progress. The play flag, raised
 * from outside through its setter, gates answering, and answer lowers it, so each Play allows at
 * most one answer. Reaching 10 points ends the level through levelComplete.
 */
package wellenex.musicalpitchgameguitar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Random;

/**
 * The game's neck: PracticeView's neck and tones, with only the positions of the level being
 * played. Level L uses strings 1 to ceil(L / 2) from the low E, frets 0-2 when L is odd and 0-5
 * when it is even. Play asks for the note of a random position; the next tap answers it, and
 * GameActivity shows the markers and the points. The neck leaves the buttons' height free below it.
 */
public class GameView extends PracticeView {
    /**
     * Cast from the context in the constructor, so this view can only be inflated inside a
     * GameActivity.
     */
    private GameActivity mGameActivity;
    private Random mRandom = new Random();
    private int mGameLevel;
    /**
     * Index into mPositions of the last asked position, not the position itself; -1 before any
     * question.
     */
    private int mPreviusNumber = -1;
    private boolean mIsGameStart;
    /**
     * A tap counts as an answer only while this is true, and answer sets it back to false.
     */
    private boolean mIsPlayButtonClicked;
    /**
     * Note name of the asked position, such as "a2", compared with the tapped note's name.
     */
    private String mCurrentSoundPlaying;
    private String mTitle;
    private String mMessage;
    private int mSucceedSoundId;
    /**
     * Stream of the last success sound, kept so stopSucceedSound can cut it off.
     */
    private int mSucceedStreamId;

    public GameView(Context context, AttributeSet attrib) {
        super(context, attrib);
        this.mGameActivity = (GameActivity) context;
        // Loaded into the inherited pool, so PracticeView's onDestroy releases it together with
        // the notes.
        this.mSucceedSoundId = mSoundPool.load(context, R.raw.success, 1);
    }

    @Override
    protected int getOrientation() { return mGameActivity.getOrientation(); }

    @Override
    protected boolean isShowingNotes() { return mGameActivity.getmIsShowingNotesGame(); }

    @Override
    protected boolean hasPosition(int position) {
        // Strings below (L + 1) / 2 and rows up to 2 or 5. Level 3 gives (3 + 1) / 2 = 2 strings
        // and rows 0-2, so positions 0, 1, 2, 6, 7, 8. Level 0, before a level is chosen, gives 0
        // strings and so no position at all, and every tap then maps to -1.
        return position / 6 < (mGameLevel + 1) / 2 && position % 6 <= (mGameLevel % 2 == 1 ? 2 : 5);
    }

    /**
     * The neck ends this far above the bottom, so rows, tone centres and getPosition all use the
     * shorter height, and a tap in the buttons' strip finds no row.
     */
    @Override
    protected float getNeckHeight() { return getHeight() - mGameActivity.getButtonHeight(); }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The markers are sized to the tone bitmaps, which are known from here on. Posted, so that
        // their new size is laid out after this layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                mGameActivity.initImageViews();
            }
        });
    }

    public void setGameLevel(int gameLevel) {
        this.mGameLevel = gameLevel;
        // Before the first layout, onSizeChanged makes the level's tones.
        if (getWidth() > 0) {
            // Clearing first matters: intBitmapTones only appends, so the old level's positions
            // would otherwise stay in the lists next to the new ones.
            clearToneArray();
            recycleBitmapsTones();
            intBitmapTones();
        }
    }

    /**
     * Plays the note of a random position of the level, never the previous one twice in a row
     * when the level has more than one.
     */
    public void playRandomSound() {
        // Picks an index, not a position. The loop draws again only when there are two or more
        // positions, so it always ends. Because it compares indexes, two positions of the same
        // pitch still count as different questions.
        int number = mRandom.nextInt(mPositions.size());
        while (mPositions.size() > 1 && number == mPreviusNumber) {
            number = mRandom.nextInt(mPositions.size());
        }
        this.mPreviusNumber = number;
        // Read only through getGameIsStarted; nothing in this class checks it.
        this.mIsGameStart = true;
        int pitch = getPitch(mPositions.get(number));
        // Stored as a name rather than a position, so any position with the same pitch answers it.
        this.mCurrentSoundPlaying = getNoteName(pitch);
        playSound(pitch);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int position = getPosition(event.getX(), event.getY());
        // Taps before Play, a second tap after an answer, moves and lifts are all ignored. Super
        // is never called, so unlike practice a tap here plays no sound and shows no press
        // indicator. Returning true keeps the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mIsPlayButtonClicked && position >= 0) {
            answer(position);
        }
        return true;
    }

    /**
     * A tap on the asked note is right: OK markers on it and on its twin, the other position of
     * the same pitch. Otherwise red markers on the tapped note and its twin, and the blinking green
     * ones where the asked note lies.
     */
    private void answer(int position) {
        String note = getNoteName(getPitch(position));
        // The twin is looked up among the level's positions only. Level 1, one string, never has
        // one, while in level 4 a2 at position 5 pairs with position 6.
        int twin = findPosition(note, position);
        if (note.equals(mCurrentSoundPlaying)) {
            mGameActivity.setImageViewOkGreen(getToneX(position), getToneY(position));
            if (twin >= 0) {
                mGameActivity.setImageViewOkGreen2(getToneX(twin), getToneY(twin));
            }
            mGameActivity.increaseAtempts();
        } else {
            mGameActivity.setmImageViewRedWrong(getToneX(position), getToneY(position));
            if (twin >= 0) {
                mGameActivity.setmImageViewRedWrong2(getToneX(twin), getToneY(twin));
            }
            // Always found, since the asked note came from a position in mPositions; as the first
            // match, it is the lower-numbered of a pair.
            int right = findPosition(mCurrentSoundPlaying, -1);
            mGameActivity.setmImageViewGreenRight(getToneX(right), getToneY(right));
            int rightTwin = findPosition(mCurrentSoundPlaying, right);
            if (rightTwin >= 0) {
                mGameActivity.setmImageViewGreenRight2(getToneX(rightTwin), getToneY(rightTwin));
            }
            mGameActivity.decreaseAtemps();
        }
        mGameActivity.setText(mGameActivity.getAtemps());
        // Lowered on a wrong answer too, so further taps are ignored until Play is pressed again.
        this.mIsPlayButtonClicked = false;
        // Checked after the point is counted, and only an exact 10 ends the level.
        if (mGameActivity.getAtemps() == 10) {
            levelComplete();
        }
    }

    /**
     * The first position of the level, other than except, whose note is noteName, or -1.
     */
    private int findPosition(String noteName, int except) {
        for (int position : mPositions) {
            if (position != except && getNoteName(getPitch(position)).equals(noteName)) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Saves the next level, or that all are done after level 12, when this level was the highest
     * unlocked, then plays the success sound and shows the result.
     */
    private void levelComplete() {
        // Progress is written only when this level was the highest unlocked. With level 12 saved,
        // finishing level 1 saves nothing, and finishing level 12 itself sets the all-done flag
        // instead of a level 13.
        if (mGameLevel >= mGameActivity.getSavedGameLevel()) {
            if (mGameLevel < 12) {
                mGameActivity.saveLevel(getContext(), "GameLevel", mGameLevel + 1);
            } else {
                mGameActivity.saveSucceededAllLevels(getContext(), "doneAllLevels", true);
            }
        }
        // Played in the same pool as the notes, whose builder allows two streams at once.
        this.mSucceedStreamId = mSoundPool.play(mSucceedSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        this.mTitle = getContext().getString(R.string.game_view_level) + " " + mGameLevel + " complete!";
        this.mMessage = "You reached 10 points with " + mGameActivity.getmTotalAtemts() + " answers more than 10.";
        mGameActivity.showOkDialog(mMessage, mTitle);
    }

    public void stopSucceedSound() {
        mSoundPool.stop(mSucceedStreamId);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSucceedSound();
    }

    public void onBackPressed() {
        onPause();
    }

    /**
     * The markers are sized from these, so they match the tone bitmaps; both sides are the same.
     */
    public float getBitmapWidth() { return mToneSize; }

    public float getBitmapHeight() { return mToneSize; }

    public int getGameLevel() { return mGameLevel; }

    public int getPreviousNumber() { return mPreviusNumber; }

    public void setmPreviusNumber(int previusNumber) { this.mPreviusNumber = previusNumber; }

    public boolean getGameIsStarted() { return mIsGameStart; }

    public void setmIsGameStart(boolean isGameStart) { this.mIsGameStart = isGameStart; }

    public boolean getIsplayButtonClicked() { return mIsPlayButtonClicked; }

    public void setisPlayButtonClicked(boolean isPlayButtonClicked) { this.mIsPlayButtonClicked = isPlayButtonClicked; }

    public String getmCurrentSoundPlaying() { return mCurrentSoundPlaying; }

    public void setmCurrentSoundPlaying(String currentSoundPlaying) { this.mCurrentSoundPlaying = currentSoundPlaying; }

    public String getTitle() { return mTitle; }

    public void setTitle(String title) { this.mTitle = title; }

    public String getMessage() { return mMessage; }

    public void setMessage(String message) { this.mMessage = message; }
}
