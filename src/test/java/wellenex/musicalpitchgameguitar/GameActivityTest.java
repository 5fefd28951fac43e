/*
 * Drives GameActivity and its GameView through Robolectric as a player would: choosing in the
 * level picker, pressing Play and tapping tone centres. It then reads the score text, markers,
 * dialogs and the files that progress is saved to. Each start builds a new activity that reads
 * whatever earlier steps saved, which is how tests set up unlocked levels. After any step that
 * posts work or shows a dialog, the main looper is idled before checking. Questions are random, so
 * the checks find the asked note's position by name instead of assuming one.
 */
package wellenex.musicalpitchgameguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ObjectInputStream;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Kept so recreate can rebuild the same activity, as after a configuration change.
     */
    private ActivityController<GameActivity> mController;
    private GameActivity mActivity;
    private GameView mGameView;

    private void start() {
        // A button height of 48 pixels, the strip the neck leaves free at its bottom.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra(GameActivity.BUTTONHEIGHT, 48);
        // setup runs the activity from creation to visible, so layout has happened and the picker
        // is showing.
        mController = Robolectric.buildActivity(GameActivity.class, intent).setup();
        mActivity = mController.get();
        mGameView = mActivity.findViewById(R.id.game_view);
    }

    private void recreate() {
        mController.recreate();
        // Idled so work posted during the rebuild, such as marker setup after layout, runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = mController.get();
        mGameView = mActivity.findViewById(R.id.game_view);
    }

    private CharSequence[] levels() {
        // Right after start, the latest dialog is the level picker.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    /** Chooses an item of the picker, none when item is -1, and presses Start. */
    private void pick(int item) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) {
            shadowOf(picker).clickOnItem(item);
        }
        // Start is pressed even with no item chosen, which is how a missing or locked choice is
        // tried.
        press(picker, AlertDialog.BUTTON_POSITIVE);
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idled so the click's effects, such as a new dialog, are in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play() {
        mActivity.findViewById(R.id.play).performClick();
    }

    private void tap(int position) {
        float half = mGameView.getBitmapWidth() / 2;
        // Aims at the tone's centre; through dispatchTouchEvent it reaches GameView's
        // onTouchEvent.
        mGameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mGameView.getToneX(position) + half, mGameView.getToneY(position) + half, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int positionOf(String note) {
        // Returns the first match in ascending order, the same position GameView picks for the
        // green marker.
        for (int position : mGameView.mPositions) {
            if (PracticeView.getNoteName(PracticeView.getPitch(position)).equals(note)) {
                return position;
            }
        }
        return -1;
    }

    private void answerRightTenTimes() {
        for (int i = 0; i < 10; i++) {
            // Each round asks and then answers right; from 0 points the tenth round reaches 10 and
            // completes the level.
            play();
            tap(positionOf(mGameView.getmCurrentSoundPlaying()));
        }
    }

    private String score() {
        // Text such as "1 / 10p".
        return ((TextView) mActivity.findViewById(R.id.point_button)).getText().toString();
    }

    private View marker(int id) {
        return mActivity.findViewById(id);
    }

    private Object readFile(String name) throws Exception {
        // Each progress file holds one serialized object, compared with ints and booleans below.
        try (ObjectInputStream in = new ObjectInputStream(mActivity.openFileInput(name))) {
            return in.readObject();
        }
    }

    @Test
    public void pickerStartsOnlyAnUnlockedLevel() {
        start();
        assertEquals("level 1", levels()[0]);
        assertEquals("level 2 (locked)", levels()[1]);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Start with no level chosen brings up a new picker rather than starting anything.
        pick(-1);
        assertNotEquals(picker, ShadowAlertDialog.getLatestAlertDialog());
        // Item 1 is level 2, still locked, so no level is set and the view stays at 0.
        pick(1);
        assertEquals(0, mGameView.getGameLevel());

        pick(0);
        assertEquals(1, mGameView.getGameLevel());
        assertEquals("Level 1", mActivity.getTitle().toString());
    }

    @Test
    public void resetClearsProgressAndCancelLeaves() throws Exception {
        start();
        // With level 5 saved, the next start lists levels 1 to 4 as complete and 5 as open.
        mActivity.saveLevel(mActivity, "GameLevel", 5);
        start();
        assertEquals("level 4 complete", levels()[3]);
        assertEquals("level 5", levels()[4]);
        // Index 12 follows the twelve levels. Choosing it resets the progress, restarts the
        // activity and finishes this one.
        pick(12);
        assertEquals(0, readFile("GameLevel"));
        assertEquals(false, readFile("doneAllLevels"));
        assertEquals(GameActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());

        start();
        assertEquals("level 2 (locked)", levels()[1]);
        // Negative leaves the game altogether.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void levelsHaveTheirStringsAndFrets() {
        start();
        pick(0);
        // Level 1 is the low E string, frets 0 to 2.
        assertEquals("[0, 1, 2]", mGameView.mPositions.toString());
        mGameView.setGameLevel(2);
        assertEquals("[0, 1, 2, 3, 4, 5]", mGameView.mPositions.toString());
        mGameView.setGameLevel(3);
        // Level 3 adds the A string's open note and first two frets, positions 6 to 8.
        assertEquals("[0, 1, 2, 6, 7, 8]", mGameView.mPositions.toString());
        mGameView.setGameLevel(12);
        assertEquals(36, mGameView.mPositions.size());
        // The bottom pixel row lies in the 48-pixel strip under the neck, so no position is found
        // there even at level 12.
        assertEquals(-1, mGameView.getPosition(0, mGameView.getHeight() - 1));
    }

    @Test
    public void playAsksANoteAndATapAnswersIt() {
        start();
        pick(0);
        // A tap before Play is ignored: no point changes and no red marker shows.
        tap(0);
        assertEquals("0 / 10p", score());
        assertEquals(View.INVISIBLE, marker(R.id.imageView3).getVisibility());

        play();
        // Disabled until the question is answered.
        assertFalse(mActivity.findViewById(R.id.play).isEnabled());
        String asked = mGameView.getmCurrentSoundPlaying();
        int raw = mActivity.getResources().getIdentifier(asked, "raw", mActivity.getPackageName());
        assertTrue(shadowOf(mGameView.mSoundPool).wasResourcePlayed(raw));
        tap(positionOf(asked));
        assertEquals("1 / 10p", score());
        assertEquals(View.VISIBLE, marker(R.id.imageView).getVisibility());
        assertTrue(mActivity.findViewById(R.id.play).isEnabled());

        // Level 1 has three positions and no shared pitch, so the next note must differ from the
        // last.
        play();
        assertEquals(View.INVISIBLE, marker(R.id.imageView).getVisibility());
        String next = mGameView.getmCurrentSoundPlaying();
        assertNotEquals(asked, next);
        // Taps position 0, or 1 when the asked note is at 0, so the tap is surely wrong.
        int wrong = positionOf(next) == 0 ? 1 : 0;
        tap(wrong);
        // The wrong answer takes the point back, from 1 to 0.
        assertEquals("0 / 10p", score());
        assertEquals(View.VISIBLE, marker(R.id.imageView3).getVisibility());
        assertEquals(View.VISIBLE, marker(R.id.imageView4).getVisibility());
        // The green marker sits on the asked note: the sums of x and y match within one marker
        // width.
        assertEquals(mGameView.getToneX(positionOf(next)) + mGameView.getToneY(positionOf(next)),
                marker(R.id.imageView4).getX() + marker(R.id.imageView4).getY(), marker(R.id.imageView4).getWidth());
    }

    @Test
    public void answersMarkTwinPositionsAndPointsStopAtZero() {
        start();
        // Level 4 is saved so that item 3 (level 4) can be chosen: two strings, frets 0 to 5.
        mActivity.saveLevel(mActivity, "GameLevel", 4);
        start();
        pick(3);
        // In level 4, a2 lies on the low E string's fret 5 (position 5) and on the open A string (6).
        mGameView.setmCurrentSoundPlaying("e2");
        // The question is set by hand instead of by Play, so the play flag has to be raised too.
        mGameView.setisPlayButtonClicked(true);
        tap(6);
        // At 0 points a wrong answer leaves 0.
        assertEquals("0 / 10p", score());
        assertEquals(View.VISIBLE, marker(R.id.imageView3).getVisibility());
        // The tapped a2 at 6 and its twin at 5 get red markers, and e2 at 0 gets green; e2 has no
        // twin at this level.
        assertEquals(View.VISIBLE, marker(R.id.imageView6).getVisibility());
        assertEquals(View.VISIBLE, marker(R.id.imageView4).getVisibility());
        assertEquals(View.INVISIBLE, marker(R.id.imageView5).getVisibility());
        // The twin, fret 5 of the low E, lies below the tapped open string.
        assertTrue(marker(R.id.imageView6).getY() > marker(R.id.imageView3).getY());

        mGameView.setmCurrentSoundPlaying("a2");
        mGameView.setisPlayButtonClicked(true);
        tap(5);
        assertEquals("1 / 10p", score());
        assertEquals(View.VISIBLE, marker(R.id.imageView).getVisibility());
        // Right on 5, so both 5 and its twin 6 get OK markers, the twin being on the next string
        // to the right.
        assertEquals(View.VISIBLE, marker(R.id.imageView2).getVisibility());
        assertTrue(marker(R.id.imageView2).getX() > marker(R.id.imageView).getX());
    }

    @Test
    public void tenPointsCompleteTheLevelAndUnlockTheNext() throws Exception {
        start();
        pick(0);
        answerRightTenTimes();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Level 1 complete!", shadowOf(result).getTitle().toString());
        // There were no wrong answers, so 0 answers beyond 10.
        assertTrue(shadowOf(result).getMessage().toString().contains(" 0 "));
        assertEquals(R.drawable.happy_note, shadowOf(result).getIconId());
        assertTrue(shadowOf(mGameView.mSoundPool).wasResourcePlayed(R.raw.success));
        // Finishing level 1 unlocks level 2.
        assertEquals(2, readFile("GameLevel"));

        // The result dialog comes back after recreation, and OK on it leaves the game.
        recreate();
        result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Level 1 complete!", shadowOf(result).getTitle().toString());
        press(result, AlertDialog.BUTTON_POSITIVE);
        assertTrue(mActivity.isFinishing());
        start();
        assertEquals("level 1 complete", levels()[0]);
        assertEquals("level 2", levels()[1]);
    }

    @Test
    public void completionSavesOnlyNewProgressAndLevel12FinishesAll() throws Exception {
        start();
        // Level 12 is saved, so finishing level 1 saves nothing new.
        mActivity.saveLevel(mActivity, "GameLevel", 12);
        start();
        pick(0);
        play();
        // One wrong answer comes first. The score stays at 0, so ten right ones are still needed
        // and the message counts 1 extra answer.
        tap(positionOf(mGameView.getmCurrentSoundPlaying()) == 0 ? 1 : 0);
        answerRightTenTimes();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(" 1 "));
        assertEquals(12, readFile("GameLevel"));

        start();
        pick(11);
        answerRightTenTimes();
        // Level 12 cannot unlock a 13th level, so it sets the all-done flag instead.
        assertEquals(12, readFile("GameLevel"));
        assertEquals(true, readFile("doneAllLevels"));
        start();
        assertEquals("level 12 complete", levels()[11]);
    }

    @Test
    public void notesItemAndRotationBringTheRunningGameBack() throws Exception {
        start();
        pick(0);
        play();
        tap(positionOf(mGameView.getmCurrentSoundPlaying()));
        play();
        String asked = mGameView.getmCurrentSoundPlaying();
        mActivity.onOptionsItemSelected(new RoboMenuItem(R.id.change_notes));
        // The notes choice is saved as soon as it is toggled.
        assertEquals(true, readFile("isNotesGame"));

        recreate();
        // The running question survives recreation: level, title, asked note, score and a
        // still-disabled Play, so the next tap answers it.
        assertTrue(mActivity.getmIsShowingNotesGame());
        assertEquals(1, mGameView.getGameLevel());
        assertEquals("Level 1", mActivity.getTitle().toString());
        assertEquals(asked, mGameView.getmCurrentSoundPlaying());
        assertEquals("1 / 10p", score());
        assertFalse(mActivity.findViewById(R.id.play).isEnabled());
        tap(positionOf(asked));
        assertEquals("2 / 10p", score());
    }

    @Test
    public void helpItemShowsTheHelpAgainAfterRotation() {
        start();
        pick(0);
        mActivity.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.help_play_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        recreate();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // A help dialog that was open is shown again after recreation.
        assertTrue(help.isShowing());
        assertEquals(mActivity.getString(R.string.help_play_info), shadowOf(help).getMessage());
        press(help, AlertDialog.BUTTON_POSITIVE);
        recreate();
        // Once it is dismissed with OK, it no longer comes back.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backButtonReturnsToThePickerAndBackKeyLeaves() {
        start();
        pick(0);
        mActivity.findViewById(R.id.button_back).performClick();
        // The back button starts the picker over in a new GameActivity, while the back key only
        // finishes.
        assertEquals(GameActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());

        start();
        pick(0);
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }
}
