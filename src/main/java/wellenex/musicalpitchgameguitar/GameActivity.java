/*
 * Runs one screen of a pitch-guessing game: it shows a GameView, a play button, a back button and
 * a points counter, and on a fresh start reads the stored progress and opens a level-picker
 * dialog. The play button asks the GameView to play a random sound and disables itself until a
 * public marker setter places a feedback icon or the result dialog is dismissed, and each of these
 * re-enables it. Points, dialog visibility and several GameView flags go into the instance-state
 * Bundle, so a recreation resumes the same round. Progress (unlocked level, all-levels flag, notes
 * mode) is kept in small private files written with Java object serialization, and restarting
 * means launching a new GameActivity and finishing this one.
 */
package wellenex.musicalpitchgameguitar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameActivity extends AppCompatActivity {

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate; the put and
     * get for each value must use the same constant.
     */
    public static final String GAMELEVEL_PLAYING = "gameLevel";
    public static final String BUTTONHEIGHT = "buttonHeight";
    public static final String ATTEMTS = "attemts";
    public static final String ISPLAING = "isplaying";
    public static final String TITLE = "title";
    public static final String MESSENGER = "messenger";
    public static final String HELP_DIALOG_VISIBLE = "helpDialogVisible";
    public static final String ISDIALOG_OK_VISIBLE = "IsDialogOk2Visible";
    public static final String IS_GAME_STARTED = "isGameStarted";
    public static final String IS_BUTTON_PLAY_CLICKED = "isButtonPlayClicked";
    public static final String PREVIOUS_NUMBER = "previousNumber";
    public static final String CURRENT_SOUND_PLAYING = "currentSoundPlaying";
    public static final String TOTAL_ATEMTS = "totalAttemts";

    /**
     * Looked up again after every setContentView, in both start() and the restore branch; the
     * pause, destroy and back-press callbacks are forwarded to it.
     */
    private GameView mGameView;
    /**
     * Set to this in both creation paths; the dialog listeners call setTitle and finishAffinity
     * through it.
     */
    private GameActivity mGameActivity;
    private Button mButtonPlay;
    private TextView mTextViewPoitInfo;
    private ImageView mImageViewOkGreen;
    private ImageView mImageViewOkGreen2;
    private ImageView mImageViewGreenRight;
    private ImageView mImageViewGreenRight2;
    private ImageView mImageViewRedWrong;
    private ImageView mImageViewRedWrong2;
    /**
     * The activity itself, used as the context of every AlertDialog.Builder, so it has to be
     * assigned before any dialog is built; both creation paths set it before their first dialog
     * call.
     */
    private Context mContext;
    /**
     * Taken from the launching intent's "buttonHeight" extra, saved in the Bundle, and handed on
     * unchanged to the next instance by restartGame.
     */
    private int mButtonHeight;
    /**
     * Non-null only while the blinking animation on the first green-right marker runs;
     * stopAnimationImageViews treats null as nothing to stop.
     */
    private Animation animationGreenRight;
    private Animation animationGreenRight2;
    /**
     * True from the moment showOkDialog2 is called until its OK button is pressed; it is saved so
     * the help dialog is shown again after recreation.
     */
    private boolean mIsHelpDialogVisible = false;
    /**
     * Set by a tap in the level list and read by the Start button; mSelectedItem holds the tapped
     * index 0..12, where 12 is the reset entry.
     */
    private boolean mIsSelectedLevelItem = false;
    private int mSelectedItem;
    /**
     * Points shown as "n / 10p"; increaseAtempts adds one and decreaseAtempts subtracts one but
     * never goes below zero.
     */
    private int mAtempts = 0;
    /**
     * Grows by one on every increase or decrease call, including a decrease when mAtempts is
     * already zero.
     */
    private int mTotalAtemts;
    /**
     * Name of the private file that holds the highest unlocked level as a serialized Integer.
     */
    private String mFilename = "GameLevel";
    /**
     * Level read from the progress file; it stays 0 when the file is missing or unreadable, and
     * the picker treats 0 the same as 1.
     */
    private int mGameLevel = 0;
    /**
     * Read from "doneAllLevels" only when mGameLevel is 12; it decides whether level 12 is listed
     * as complete.
     */
    private boolean mSucceededAllLevels = false;
    /**
     * Becomes true once Start accepts an unlocked level; on recreation, true resumes the round and
     * false shows the picker again.
     */
    private boolean mIsplaying = false;
    /**
     * True while the result dialog from showOkDialog is open; saved so that dialog is rebuilt
     * after recreation.
     */
    private boolean mIsDialogOkVisible = false;
    /**
     * When true, the help dialog's OK button finishes this activity and every activity below it in
     * the task.
     */
    private boolean adFree = false;
    /**
     * Notes-mode flag kept in the "isNotesGame" file; the change_notes menu item flips it, and
     * onCreate reads it back before any layout is inflated.
     */
    private boolean mIsShowingNotesGame = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before either branch inflates the layout, so the flag is already current when the
        // GameView is created.
        setIsShowingNotes();

        // A non-null Bundle means recreation (for example after rotation or recreate()); a null
        // one means a normal launch.
        if (savedInstanceState != null){
            /*this code is run when restarting activity with
            * instance state*/

            mIsplaying = savedInstanceState.getBoolean(ISPLAING);

            // No level had been confirmed yet, so the screen is built from scratch and the level
            // picker is shown again.
            if (!mIsplaying) {
                start();
            } else{
                mIsplaying = savedInstanceState.getBoolean(ISPLAING);

                setContentView(R.layout.activity_game);

                initToolbar();

                mGameView = findViewById(R.id.game_view);
                mContext = this;

                mGameActivity = this;

                initPlayButton();
                initButtonBack();

                mIsHelpDialogVisible = savedInstanceState.getBoolean(HELP_DIALOG_VISIBLE);

                // Restores the GameView round state from the values saved in onSaveInstanceState.
                mGameView.setmPreviusNumber(savedInstanceState.getInt(PREVIOUS_NUMBER));
                mGameView.setmIsGameStart(savedInstanceState.getBoolean(IS_GAME_STARTED));
                mGameView.setisPlayButtonClicked(savedInstanceState.getBoolean(IS_BUTTON_PLAY_CLICKED));
                mGameView.setmCurrentSoundPlaying(savedInstanceState.getString(CURRENT_SOUND_PLAYING));

                mIsDialogOkVisible = savedInstanceState.getBoolean(ISDIALOG_OK_VISIBLE);

                mTotalAtemts = savedInstanceState.getInt(TOTAL_ATEMTS);

                String savedTitle = savedInstanceState.getString(TITLE);
                String savedMessenger = savedInstanceState.getString(MESSENGER);

                mButtonHeight = savedInstanceState.getInt(BUTTONHEIGHT);


                // mAtempts must be restored before the counter is initialised, because
                // initPointInfoTextView prints its value.
                mAtempts = savedInstanceState.getInt(ATTEMTS);
                mGameView.setGameLevel(savedInstanceState.getInt(GAMELEVEL_PLAYING));

                initPointInfoTextView();
                setText(mAtempts);

                // mGameLevel is not part of the Bundle; it is read again from the file, and any
                // failure leaves it at 0.
                try{
                    setLevel(mFilename);
                }catch (Exception e){

                }

                // The all-levels flag matters only at the top level, so its file is read only when
                // the stored level is 12.
                if(mGameLevel==12){
                    try{
                        setSucceededAllLevels("doneAllLevels");
                    }catch (Exception e){

                    }
                }

                // Rebuilds the result dialog with the saved text, and also writes the text back
                // into the GameView so that a second recreation saves it again; play stays
                // disabled until OK.
                if(mIsDialogOkVisible){
                    mButtonPlay.setEnabled(false);
                    mGameView.setMessage(savedMessenger);
                    mGameView.setTitle(savedTitle);
                    showOkDialog(savedMessenger, savedTitle);
                }

                // Play had been pressed and no result dialog cleared the flag yet, so the button
                // stays disabled as before recreation.
                if(mGameView.getIsplayButtonClicked()){
                    mButtonPlay.setEnabled(false);
                }

                if(mIsHelpDialogVisible){
                    showOkDialog2(getString(R.string.help_play_info), getString(R.string.help));
                }

                // The six marker views exist once setContentView has run; the marker setters and
                // initImageViews depend on these references.
                mImageViewOkGreen = findViewById(R.id.imageView);
                mImageViewOkGreen2 = findViewById(R.id.imageView2);
                mImageViewGreenRight = findViewById(R.id.imageView4);
                mImageViewGreenRight2 = findViewById(R.id.imageView5);
                mImageViewRedWrong = findViewById(R.id.imageView3);
                mImageViewRedWrong2 = findViewById(R.id.imageView6);

                // The title uses the level the GameView is playing, which can be lower than the
                // highest unlocked level in mGameLevel.
                setTitle(getString(R.string.game_view_level) + " " + mGameView.getGameLevel());
            }
        } else{
            /*this code is run when activity starts for the first time
            * or when starting activity and instance state is not provided*/

            start();
        }

    }

    /**
     * Used on a normal launch and when a recreated instance had not started playing; it ends by
     * showing the level picker.
     */
    public void start() {

        try{
            // If the intent has no such extra, the current value of mButtonHeight is kept.
            mButtonHeight = getIntent().getIntExtra("buttonHeight", mButtonHeight);
        }catch (Exception e){

        }

        setContentView(R.layout.activity_game);

        initToolbar();

        mGameView = findViewById(R.id.game_view);
        mContext = this;

        initPlayButton();
        initButtonBack();
        initPointInfoTextView();

        // The stored level has to be loaded before setGameLevel, because the picker builds its
        // locked and complete labels from mGameLevel.
        try{
            setLevel(mFilename);
        }catch (Exception e){

        }

        if(mGameLevel==12){
            try{
                setSucceededAllLevels("doneAllLevels");
            }catch (Exception e){

            }
        }

        setGameLevel();

        mGameActivity = this;

        mImageViewOkGreen = findViewById(R.id.imageView);
        mImageViewOkGreen2 = findViewById(R.id.imageView2);
        mImageViewGreenRight = findViewById(R.id.imageView4);
        mImageViewGreenRight2 = findViewById(R.id.imageView5);
        mImageViewRedWrong = findViewById(R.id.imageView3);
        mImageViewRedWrong2 = findViewById(R.id.imageView6);

    }

    /**
     * The toolbar's Up arrow is routed to onBackPressed, so it stops the GameView and the
     * animations the same way the system back button does.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });
    }


    //This sets the position of imageView
    public void setImageViewOkGreen(float xCor, float yCor){

        float marginX = (mImageViewOkGreen.getWidth() - mGameView.getBitmapWidth())/2;
        float marginY = (mImageViewOkGreen.getWidth() - mGameView.getBitmapWidth())/2;
        mImageViewOkGreen.setY(yCor - marginY);
        mImageViewOkGreen.setX(xCor - marginX);
        mImageViewOkGreen.setVisibility(View.VISIBLE);

        // Placing any marker re-enables the play button that the click handler disabled.
        setmButtonPlayEnabled();
    }

    /**
     * Same centring as setImageViewOkGreen, except the vertical offset is halved: with margin 10
     * the view is placed at yCor - 5 rather than yCor - 10.
     */
    public void setImageViewOkGreen2(float xCor, float yCor){

        float marginX = (mImageViewOkGreen2.getWidth() - mGameView.getBitmapWidth())/2;
        float marginY = (mImageViewOkGreen2.getWidth() - mGameView.getBitmapWidth())/2;
        mImageViewOkGreen2.setY(yCor - marginY/2 );
        mImageViewOkGreen2.setX(xCor - marginX);
        mImageViewOkGreen2.setVisibility(View.VISIBLE);

        setmButtonPlayEnabled();

    }

    /**
     * Places the first green-right marker and makes it blink: alpha fades from 1 to 0 over 1000 ms
     * and back, repeating without end, so one full cycle takes 2 seconds.
     */
    public void setmImageViewGreenRight(float xCor, float yCor){
        float marginX = (mImageViewGreenRight.getWidth() - mGameView.getBitmapWidth())/2;
        float marginY = (mImageViewGreenRight.getWidth() - mGameView.getBitmapWidth())/2;
        mImageViewGreenRight.setY(yCor - marginY);
        mImageViewGreenRight.setX(xCor - marginX);
        mImageViewGreenRight.setVisibility(View.VISIBLE);

        // A new animation is stored in the field each time so stopAnimationImageViews can find and
        // clear it.
        animationGreenRight = new AlphaAnimation(1f, 0f);
        animationGreenRight.setDuration(1000);
        animationGreenRight.setInterpolator(new LinearInterpolator());
        animationGreenRight.setRepeatCount(Animation.INFINITE);
        animationGreenRight.setRepeatMode(Animation.REVERSE);
        mImageViewGreenRight.startAnimation(animationGreenRight);

        setmButtonPlayEnabled();
    }


    /**
     * Centres the first red-wrong marker over the bitmap like the other setters, with no
     * animation, and re-enables play.
     */
    public void setmImageViewRedWrong(float xCor, float yCor){
        float marginX = (mImageViewRedWrong.getWidth() - mGameView.getBitmapWidth())/2;
        float marginY = (mImageViewRedWrong.getWidth() - mGameView.getBitmapWidth())/2;
        mImageViewRedWrong.setY(yCor - marginY);
        mImageViewRedWrong.setX(xCor - marginX);
        mImageViewRedWrong.setVisibility(View.VISIBLE);

        setmButtonPlayEnabled();
    }

    /**
     * Same as setmImageViewRedWrong for the second red-wrong marker.
     */
    public void setmImageViewRedWrong2(float xCor, float yCor){
        float marginX = (mImageViewRedWrong2.getWidth() - mGameView.getBitmapWidth())/2;
        float marginY = (mImageViewRedWrong2.getWidth() - mGameView.getBitmapWidth())/2;
        mImageViewRedWrong2.setY(yCor - marginY);
        mImageViewRedWrong2.setX(xCor - marginX);
        mImageViewRedWrong2.setVisibility(View.VISIBLE);

        setmButtonPlayEnabled();
    }

    /**
     * Same as setmImageViewGreenRight for the second green-right marker, using its own animation
     * field.
     */
    public void setmImageViewGreenRight2(float xCor, float yCor) {
        float marginX = (mImageViewGreenRight2.getWidth() - mGameView.getBitmapWidth()) / 2;
        float marginY = (mImageViewGreenRight2.getWidth() - mGameView.getBitmapWidth()) / 2;
        mImageViewGreenRight2.setY(yCor - marginY);
        mImageViewGreenRight2.setX(xCor - marginX);
        mImageViewGreenRight2.setVisibility(View.VISIBLE);

        animationGreenRight2 = new AlphaAnimation(1f, 0f);
        animationGreenRight2.setDuration(1000);
        animationGreenRight2.setInterpolator(new LinearInterpolator());
        animationGreenRight2.setRepeatCount(Animation.INFINITE);
        animationGreenRight2.setRepeatMode(Animation.REVERSE);
        mImageViewGreenRight2.startAnimation(animationGreenRight2);

        setmButtonPlayEnabled();
    }

    /**
     * Gives all six markers one shared size: the bitmap size plus an eighth of its width and a
     * quarter of its height. Example: an 80x80 bitmap gives 90x100 markers, so the later centring
     * margin becomes (90 - 80) / 2 = 5.
     */
    public void initImageViews(){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((int) mGameView.getBitmapWidth() + (int) mGameView.getBitmapWidth()/8),
                (int)mGameView.getBitmapHeight() + (int)mGameView.getBitmapHeight()/4);

        mImageViewGreenRight.setLayoutParams(params);
        mImageViewRedWrong.setLayoutParams(params);
        mImageViewOkGreen2.setLayoutParams(params);
        mImageViewRedWrong2.setLayoutParams(params);
        mImageViewGreenRight2.setLayoutParams(params);
        mImageViewOkGreen.setLayoutParams(params);
    }

    /**
     * Stores everything the restore branch of onCreate reads back, including state taken from the
     * GameView; the stored level itself is not saved here because it is re-read from file.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean(HELP_DIALOG_VISIBLE, mIsHelpDialogVisible);
        savedInstanceState.putString(CURRENT_SOUND_PLAYING, mGameView.getmCurrentSoundPlaying());

        savedInstanceState.putBoolean(IS_BUTTON_PLAY_CLICKED, mGameView.getIsplayButtonClicked());
        savedInstanceState.putString(TITLE, mGameView.getTitle());
        savedInstanceState.putString(MESSENGER, mGameView.getMessage());
        savedInstanceState.putBoolean(ISDIALOG_OK_VISIBLE, mIsDialogOkVisible);
        savedInstanceState.putInt(GAMELEVEL_PLAYING, mGameView.getGameLevel());
        savedInstanceState.putInt(BUTTONHEIGHT, mButtonHeight);

        savedInstanceState.putInt(ATTEMTS, mAtempts);

        // This flag decides which path onCreate takes when the Bundle is restored.
        savedInstanceState.putBoolean(ISPLAING, mIsplaying);

        savedInstanceState.putBoolean(IS_GAME_STARTED, mGameView.getGameIsStarted());
        savedInstanceState.putInt(PREVIOUS_NUMBER, mGameView.getPreviousNumber());

        savedInstanceState.putInt(TOTAL_ATEMTS, mTotalAtemts);

    }

    /**
     * The click handler clears the old markers before asking for a new sound, then marks the
     * GameView as clicked and disables the button until a marker setter or the result dialog
     * enables it again.
     */
    private void initPlayButton() {

        mButtonPlay = findViewById(R.id.play);

        mButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stopAnimationImageViews();

                makeImageViewsInvisible();

                mGameView.playRandomSound();

                mGameView.setisPlayButtonClicked(true);

                mButtonPlay.setEnabled(false);

            }
        });
    }

    /**
     * Example: 3 points gives the text "3 / 10p".
     */
    public void setText(int atemts){

        String oneString = Integer.toString(atemts)+ " / 10p";
        mTextViewPoitInfo.setText(oneString);
        mTextViewPoitInfo.setTextColor(Color.BLACK);

    }


    /**
     * The back button stops the blinking markers and relaunches the activity, which shows the
     * level picker again.
     */
    private void initButtonBack() {

        Button buttonBack = findViewById(R.id.button_back);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stopAnimationImageViews();

                restartGame();

            }
        });
    }



    /**
     * Must run after setContentView, since it looks up the counter view; it also prints the
     * current points.
     */
    public void initPointInfoTextView(){
        mTextViewPoitInfo = findViewById(R.id.point_button);
        mTextViewPoitInfo.setBackgroundColor(Color.WHITE);
        setText(mAtempts);

    }

    /**
     * Only finishes this activity, returning to whatever is below it in the back stack.
     */
    private void loadMainActivity(){

        this.finish();
    }

    /**
     * Shows a result dialog that cannot be dismissed except through OK; it clears the GameView's
     * clicked flag so a save taken while it is open does not keep play disabled after restore.
     */
    public void showOkDialog(String messenger, String title) {

        mIsDialogOkVisible = true;
        mGameView.setisPlayButtonClicked(false);

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(mContext);

        builder.setTitle(title);
        builder.setMessage(messenger);
        builder.setIcon(R.drawable.happy_note);

        // OK stops the success sound, ignoring any error from that call, and relaunches the game,
        // which brings back the level picker.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mIsDialogOkVisible = false;
                mButtonPlay.setEnabled(true);

                try{
                    mGameView.stopSucceedSound();
                }catch (Exception e){

                }

                restartGame();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_activity, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Help and privacy open a dialog or another screen; change_notes flips notes mode, writes it
     * to file and then recreates the activity, whose onCreate reads the file before building the
     * layout.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.help:
                showOkDialog2(getString(R.string.help_play_info), getString(R.string.help));
                return true;
            case R.id.privacy_policy:
                startWebViewActivity();
                return true;

            case R.id.change_notes:
                if(!mIsShowingNotesGame){
                    mIsShowingNotesGame = true;
                } else{
                    mIsShowingNotesGame = false;
                }
                saveIsShowingNotes();
                recreate();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The visibility flag is set at once, while the dialog itself is built and shown on the UI
     * thread; OK clears the flag.
     */
    public void showOkDialog2(String messenger, String title) {

        mIsHelpDialogVisible = true;


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(mContext);

                builder.setTitle(title);
                builder.setMessage(messenger);

                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mIsHelpDialogVisible = false;

                        // Closes the whole task instead of only the dialog when adFree is true.
                        if(adFree){
                            mGameActivity.finishAffinity();
                        }


                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        });
    }

    private void startWebViewActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a 13-entry list on the UI thread: levels below the stored level are marked complete,
     * the stored level is plain, higher ones are locked, and the last entry is reset. Example:
     * mGameLevel 4 lists levels 1 to 3 as complete, 4 as open and 5 to 12 as locked.
     */
    public void setGameLevel(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final CharSequence[] levels = new CharSequence[13];

                // A stored level of 0 means no progress file has been written yet, so it gets the
                // same list as level 1.
                if(mGameLevel==0 || mGameLevel==1){
                    levels[0] = "level 1";
                    levels[1] = "level 2 (locked)";
                    levels[2] = "level 3 (locked)";
                    levels[3] = "level 4 (locked)";
                    levels[4] = "level 5 (locked)";
                    levels[5] = "level 6 (locked)";
                    levels[6] = "level 7 (locked)";
                    levels[7] = "level 8 (locked)";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";


                } else if(mGameLevel==2){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2";
                    levels[2] = "level 3 (locked)";
                    levels[3] = "level 4 (locked)";
                    levels[4] = "level 5 (locked)";
                    levels[5] = "level 6 (locked)";
                    levels[6] = "level 7 (locked)";
                    levels[7] = "level 8 (locked)";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                }           else if(mGameLevel==3){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3";
                    levels[3] = "level 4 (locked)";
                    levels[4] = "level 5 (locked)";
                    levels[5] = "level 6 (locked)";
                    levels[6] = "level 7 (locked)";
                    levels[7] = "level 8 (locked)";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==4){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4";
                    levels[4] = "level 5 (locked)";
                    levels[5] = "level 6 (locked)";
                    levels[6] = "level 7 (locked)";
                    levels[7] = "level 8 (locked)";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==5){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4 complete";
                    levels[4] = "level 5";
                    levels[5] = "level 6 (locked)";
                    levels[6] = "level 7 (locked)";
                    levels[7] = "level 8 (locked)";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==6){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4 complete";
                    levels[4] = "level 5 complete";
                    levels[5] = "level 6";
                    levels[6] = "level 7 (locked)";
                    levels[7] = "level 8 (locked)";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==7){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4 complete";
                    levels[4] = "level 5 complete";
                    levels[5] = "level 6 complete";
                    levels[6] = "level 7";
                    levels[7] = "level 8 (locked)";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==8) {
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4 complete";
                    levels[4] = "level 5 complete";
                    levels[5] = "level 6 complete";
                    levels[6] = "level 7 complete";
                    levels[7] = "level 8";
                    levels[8] = "level 9 (locked)";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==9){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4 complete";
                    levels[4] = "level 5 complete";
                    levels[5] = "level 6 complete";
                    levels[6] = "level 7 complete";
                    levels[7] = "level 8 complete";
                    levels[8] = "level 9";
                    levels[9] = "level 10 (locked)";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==10){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4 complete";
                    levels[4] = "level 5 complete";
                    levels[5] = "level 6 complete";
                    levels[6] = "level 7 complete";
                    levels[7] = "level 8 complete";
                    levels[8] = "level 9 complete";
                    levels[9] = "level 10";
                    levels[10] = "level 11 (locked)";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==11){
                    levels[0] = "level 1 complete";
                    levels[1] = "level 2 complete";
                    levels[2] = "level 3 complete";
                    levels[3] = "level 4 complete";
                    levels[4] = "level 5 complete";
                    levels[5] = "level 6 complete";
                    levels[6] = "level 7 complete";
                    levels[7] = "level 8 complete";
                    levels[8] = "level 9 complete";
                    levels[9] = "level 10 complete";
                    levels[10] = "level 11";
                    levels[11] = "level 12 (locked)";
                    levels[12] = "reset";

                } else if(mGameLevel==12){
                    // At level 12 the all-levels flag decides whether level 12 itself is shown as
                    // complete.
                    if(!mSucceededAllLevels){
                        levels[0] = "level 1 complete";
                        levels[1] = "level 2 complete";
                        levels[2] = "level 3 complete";
                        levels[3] = "level 4 complete";
                        levels[4] = "level 5 complete";
                        levels[5] = "level 6 complete";
                        levels[6] = "level 7 complete";
                        levels[7] = "level 8 complete";
                        levels[8] = "level 9 complete";
                        levels[9] = "level 10 complete";
                        levels[10] = "level 11 complete";
                        levels[11] = "level 12";
                        levels[12] = "reset";

                    } else {
                        levels[0] = "level 1 complete";
                        levels[1] = "level 2 complete";
                        levels[2] = "level 3 complete";
                        levels[3] = "level 4 complete";
                        levels[4] = "level 5 complete";
                        levels[5] = "level 6 complete";
                        levels[6] = "level 7 complete";
                        levels[7] = "level 8 complete";
                        levels[8] = "level 9 complete";
                        levels[9] = "level 10 complete";
                        levels[10] = "level 11 complete";
                        levels[11] = "level 12 complete";
                        levels[12] = "reset";

                    }
                }


                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(mContext);

                builder.setTitle("Select level and press start!");

                // Creating and Building the Dialog
                builder.setSingleChoiceItems(levels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        switch(item){
                            case 0:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 0;
                                break;
                            case 1:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 1;
                                break;
                            case 2:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 2;
                                break;
                            case 3:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 3;
                                break;
                            case 4:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 4;
                                break;
                            case 5:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 5;
                                break;
                            case 6:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 6;
                                break;
                            case 7:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 7;
                                break;
                            case 8:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 8;
                                break;
                            case 9:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 9;
                                break;
                            case 10:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 10;
                                break;
                            case 11:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 11;
                                break;
                            case 12:
                                mIsSelectedLevelItem = true;
                                mSelectedItem = 12;
                                break;



                        }
                    }

                });


                // Index 0 is always allowed; index k from 1 to 11 needs mGameLevel greater than k,
                // that is, level k+1 unlocked. Example: with mGameLevel 3, index 2 ("level 3")
                // starts, while index 3 falls through and the picker is shown again.
                builder.setPositiveButton(getString(R.string.start), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if(mIsSelectedLevelItem){
                            if(mSelectedItem==0){
                                mGameView.setGameLevel(1);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 1");
                                mIsplaying = true;

                            } else if(mSelectedItem==1 && mGameLevel>1){
                                mGameView.setGameLevel(2);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 2");
                                mIsplaying = true;

                            } else if(mSelectedItem==2 && mGameLevel>2){
                                mGameView.setGameLevel(3);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 3");
                                mIsplaying = true;

                            } else if(mSelectedItem==3 && mGameLevel>3){
                                mGameView.setGameLevel(4);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 4");
                                mIsplaying = true;

                            } else if(mSelectedItem==4 && mGameLevel>4){
                                mGameView.setGameLevel(5);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 5");
                                mIsplaying = true;

                            } else if(mSelectedItem==5 && mGameLevel>5){
                                mGameView.setGameLevel(6);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 6");
                                mIsplaying = true;

                            } else if(mSelectedItem==6 && mGameLevel>6){
                                mGameView.setGameLevel(7);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 7");
                                mIsplaying = true;

                            } else if(mSelectedItem==7 && mGameLevel>7){
                                mGameView.setGameLevel(8);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 8");
                                mIsplaying = true;

                            } else if(mSelectedItem==8 && mGameLevel>8){
                                mGameView.setGameLevel(9);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 9");
                                mIsplaying = true;

                            } else if(mSelectedItem==9 && mGameLevel>9){
                                mGameView.setGameLevel(10);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 10");
                                mIsplaying = true;

                            } else if(mSelectedItem==10 && mGameLevel>10){
                                mGameView.setGameLevel(11);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 11");
                                mIsplaying = true;

                            } else if(mSelectedItem==11 && mGameLevel>11){
                                mGameView.setGameLevel(12);
                                mGameView.invalidate();
                                mGameActivity.setTitle(getString(R.string.game_view_level) + " 12");
                                mIsplaying = true;

                            } else if(mSelectedItem==12){

                                // Reset writes level 0 and clears the all-levels flag on disk,
                                // then relaunches, so the new instance shows a picker with only
                                // level 1 open.
                                saveLevel(mContext,mFilename, 0);
                                saveSucceededAllLevels(mContext,"doneAllLevels", false);
                                restartGame();

                            } else{
                                // A locked choice, or Start without any choice, reopens the
                                // picker, because the button has already closed this dialog.
                                setGameLevel();
                            }
                        } else{
                            setGameLevel();
                        }
                    }

                });

                // Cancel closes the game screen instead of starting a level.
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        loadMainActivity();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);


            }
        });

    }

    public int getAtemps() { return mAtempts; }

    /**
     * Returns the total count minus 10. Example: 14 increase or decrease calls give 4; below 10
     * calls the result is negative.
     */
    public int getmTotalAtemts(){ return mTotalAtemts - 10; }

    /**
     * Points stop at zero, but the total still counts the call. Example: with mAtempts 0 the
     * points stay 0 and the total grows by one.
     */
    public void decreaseAtemps() {
        if(mAtempts >0){
            mAtempts--;
        }
        mTotalAtemts +=1;
    }

    public void increaseAtempts() {

        mAtempts++;
        mTotalAtemts +=1;
    }

    /**
     * Replaces the file with one serialized Integer (autoboxed from i) in private mode; setLevel
     * casts what it reads to Integer, so the written type has to stay the same. Errors are printed
     * and otherwise ignored.
     */
    public void saveLevel(Context context, String fileName, int i){

        try
        {
            FileOutputStream fout = context.openFileOutput(fileName, MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(i);
            fout.close();
            oos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Same as saveLevel but stores a single Boolean, which setSucceededAllLevels casts back to
     * Boolean.
     */
    public void saveSucceededAllLevels(Context context, String fileName, boolean i){

        try
        {
            FileOutputStream fout = context.openFileOutput(fileName, MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(i);
            fout.close();
            oos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads one object from the file into mGameLevel; a missing file, a wrong type or any other
     * error is swallowed and leaves mGameLevel unchanged.
     */
    public void setLevel(String fileName){

        try
        {
            FileInputStream fin = openFileInput(fileName);

            try
            {
                ObjectInputStream ois = new ObjectInputStream(fin);

                try
                {
                    if(fileName.contentEquals(fileName))
                        mGameLevel = (Integer) ois.readObject();

                }
                finally
                {
                    ois.close();
                }

            }
            finally
            {
                if(fin!= null)
                    fin.close();
            }

        }
        catch (Exception e)
        {

        }

    }

    /**
     * Reads one Boolean into mSucceededAllLevels; any error is swallowed and leaves the field
     * unchanged.
     */
    public void setSucceededAllLevels(String fileName){

        try
        {
            FileInputStream fin = openFileInput(fileName);

            try
            {
                ObjectInputStream ois = new ObjectInputStream(fin);

                try
                {
                    if(fileName.contentEquals(fileName))
                        mSucceededAllLevels = (Boolean) ois.readObject();

                }
                finally
                {
                    ois.close();
                }

            }
            finally
            {
                if(fin!= null)
                    fin.close();
            }

        }
        catch (Exception e)
        {

        }

    }

    /**
     * Returns the highest stored level, not the level currently being played.
     */
    public int getSavedGameLevel(){ return mGameLevel; }

    /**
     * Starts a fresh instance with no saved Bundle, so it goes through start() and shows the
     * picker; finishing this one removes it from the back stack.
     */
    public void restartGame() {
        final Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("buttonHeight", getButtonHeight());
        startActivity(intent);

        this.finish();
    }

    @Override
    public void onBackPressed(){
        // The superclass call comes first and finishes the activity; the GameView is then told,
        // and the blinking animations are cleared.
        super.onBackPressed();

        mGameView.onBackPressed();

        stopAnimationImageViews();

    }

    @Override
    public void onPause(){
        super.onPause();
        // Forwards the pause to the GameView.
        mGameView.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Forwards the destroy to the GameView.
        mGameView.onDestroy();
    }

    public int getButtonHeight() {
        return mButtonHeight;
    }

    /**
     * Compares the display's width and height in pixels: 1 when wider than tall, 2 otherwise,
     * square screens included. Example: 1920x1080 gives 1; 0 is never returned.
     */
    public int getOrientation() {

        int rotation = 0; // landscape or portrait
        if(getResources().getDisplayMetrics().widthPixels>
                getResources().getDisplayMetrics().heightPixels){
            rotation = 1; // landscape mode

        } else{
            rotation = 2; // portrait mode
        }

        return rotation;

    }

    public void setmButtonPlayEnabled(){
        mButtonPlay.setEnabled(true);
    }

    /**
     * Detaches each running blink animation from its view and clears the field, so a second call
     * does nothing; the markers' visibility is left unchanged.
     */
    private void stopAnimationImageViews() {

        if(animationGreenRight!=null){
            mImageViewGreenRight.setAnimation(null);
            animationGreenRight = null;
        }


        if(animationGreenRight2!=null){
            mImageViewGreenRight2.setAnimation(null);
            animationGreenRight2 = null;
        }


    }

    /**
     * Hides all six markers while keeping their layout space.
     */
    private void makeImageViewsInvisible() {
        mImageViewOkGreen.setVisibility(View.INVISIBLE);
        mImageViewOkGreen2.setVisibility(View.INVISIBLE);
        mImageViewGreenRight.setVisibility(View.INVISIBLE);
        mImageViewGreenRight2.setVisibility(View.INVISIBLE);
        mImageViewRedWrong.setVisibility(View.INVISIBLE);
        mImageViewRedWrong2.setVisibility(View.INVISIBLE);
    }

    public boolean getmIsShowingNotesGame() {
        return mIsShowingNotesGame;
    }

    /**
     * Writes the notes flag as one serialized Boolean to "isNotesGame"; errors are printed and
     * otherwise ignored.
     */
    private void saveIsShowingNotes() {

        try
        {
            FileOutputStream fout = openFileOutput("isNotesGame", MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(mIsShowingNotesGame);
            fout.close();
            oos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reads the notes flag written by saveIsShowingNotes; if the file is missing or unreadable the
     * flag keeps its current value, which is false on a new instance, and both streams are closed
     * in the finally block whatever happens.
     */
    private void setIsShowingNotes() {

        FileInputStream fin = null;
        ObjectInputStream ois = null;

        try
        {
            fin = openFileInput("isNotesGame");
            ois = new ObjectInputStream(fin);

            mIsShowingNotesGame = (Boolean) ois.readObject();


        }
        catch (Exception e)
        {

        } finally{
            try{
                if(fin != null){
                    fin.close();
                }
                if(ois != null){
                    ois.close();
                }
            }catch (Exception e){
            }

        }

    }

}
