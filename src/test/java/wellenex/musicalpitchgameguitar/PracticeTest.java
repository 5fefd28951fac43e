/*
 * Opens practice from the start screen and checks the neck by touch and by rendered pixels. It
 * covers what a touch plays, where the press indicator shows, which tone images are drawn, how
 * screen points map to positions, and the help dialog. NATIVE graphics mode makes drawing produce
 * real pixels, so colours at tone centres can be compared.
 */
package wellenex.musicalpitchgameguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeTest {
    /**
     * Colours expected at a tone's centre for a plain dot and for the press indicator.
     */
    private static final int DOT = 0xFFF5F5F5;
    private static final int PRESS_INDICATOR = 0xFFFFEB3B;

    private MainActivity mActivity;
    private PracticeFragment mFragment;
    private PracticeView mView;

    @Before
    public void openPractice() {
        // as in a new process: the default, until the fragment reads the file
        PracticeFragment.mIsShowingNotes = false;
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click commits a fragment transaction, and idling the looper lets it run before the
        // fragment and the view are looked up.
        mActivity.findViewById(R.id.button_practice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mFragment = (PracticeFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        mView = mActivity.findViewById(R.id.practice_view);
    }

    private void touch(int action, int position) {
        float half = mView.mToneSize / 2;
        // Hits the centre of the position's tone.
        mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, mView.getToneX(position) + half, mView.getToneY(position) + half, 0));
    }

    private int colourAt(int position) {
        // Draws the whole view into a fresh bitmap on each call, so the colour reflects the
        // current state.
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        float half = mView.mToneSize / 2;
        return bitmap.getPixel((int) (mView.getToneX(position) + half), (int) (mView.getToneY(position) + half));
    }

    @Test
    public void touchPlaysItsNoteAndShowsTheIndicatorUntilLifted() {
        // Position 6 is the open A string, pitch 5, "a2".
        touch(MotionEvent.ACTION_DOWN, 6);
        assertTrue(shadowOf(mView.mSoundPool).wasResourcePlayed(R.raw.a2));
        assertEquals(PRESS_INDICATOR, colourAt(6));
        touch(MotionEvent.ACTION_UP, 6);
        // The up event clears the indicator, so the plain dot shows again.
        assertEquals(DOT, colourAt(6));

        // Position 35 is the top string's fret 5, pitch 29, "a4", the highest sound.
        touch(MotionEvent.ACTION_DOWN, 35);
        assertTrue(shadowOf(mView.mSoundPool).wasResourcePlayed(R.raw.a4));
    }

    @Test
    public void notesItemSwitchesTheTonesAndIsKeptAcrossRestarts() {
        assertEquals(DOT, colourAt(6));
        mFragment.onOptionsItemSelected(new RoboMenuItem(R.id.change_notes));
        assertTrue(PracticeFragment.mIsShowingNotes);
        assertNotEquals(DOT, colourAt(6));
        // With notes on, colours follow the pitch class: e2 at 0 differs from a2 at 6, and e4 at
        // 29 matches e2.
        assertNotEquals(colourAt(0), colourAt(6));
        assertEquals(colourAt(0), colourAt(29));

        // Reopening resets the static flag to false, so finding it true again shows the setting
        // was read back from storage.
        openPractice();
        assertTrue(PracticeFragment.mIsShowingNotes);
        assertNotEquals(DOT, colourAt(6));
        mFragment.onOptionsItemSelected(new RoboMenuItem(R.id.change_notes));
        assertEquals(DOT, colourAt(6));
    }

    @Test
    public void helpItemShowsTheHelpUntilOk() {
        mFragment.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        shadowOf(Looper.getMainLooper()).idle();
        DialogOkFragment help = (DialogOkFragment) mFragment.getChildFragmentManager().findFragmentByTag("AD_FREE_DIALOG");
        AlertDialog dialog = (AlertDialog) help.getDialog();
        assertEquals(mActivity.getString(R.string.help_practice_info), shadowOf(dialog).getMessage());
        // Not cancelable, so only OK closes it.
        assertFalse(help.isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void touchFindsItsPositionAndNothingOffTheNeck() {
        // In landscape the neck is half the width, centred.
        float left = mView.getXposition();
        // One pixel of tolerance for rounding.
        assertEquals(mView.getWidth() / 4.0f, left, 1);
        assertEquals(0, mView.getPosition(left + 1, 1));
        // Just into the second column (string 1) and on the last row (fret 5), so 1 * 6 + 5 = 11.
        assertEquals(11, mView.getPosition(left + mView.getWidth() / 12.0f + 1, mView.getHeight() - 1));
        assertEquals(-1, mView.getPosition(left - 1, 1));
        // left * 3 is the neck's right edge, since the neck runs from a quarter to three quarters
        // of the width.
        assertEquals(-1, mView.getPosition(left * 3 + 1, 1));

        mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left - 1, 1, 0));
        // A touch left of the neck finds -1 and plays nothing.
        assertFalse(shadowOf(mView.mSoundPool).wasResourcePlayed(R.raw.e2));
    }
}
