/*
 * Opens on the start screen and leads to the two modes: the game as its own activity, which is
 * handed the game button's height, and practice as a fragment in this activity's container.
 */
package wellenex.musicalpitchgameguitar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen: the neck (StartView) with a button to the game and one to practice. Practice is a
 * fragment put over the neck and on the back stack, so its up arrow and the back key come back here.
 */
public class MainActivity extends AppCompatActivity {

    private Button mButtonGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept as a field so its measured height can be read in the click, after layout has run.
        mButtonGame = findViewById(R.id.button_game);
        mButtonGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GameView keeps this much room free at its bottom for its own buttons.
                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                // Read at click time, when the button has been laid out; the height is in pixels.
                intent.putExtra(GameActivity.BUTTONHEIGHT, mButtonGame.getHeight());
                startActivity(intent);
            }
        });

        findViewById(R.id.button_practice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new PracticeFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * Returns 1 for landscape and 2 for portrait, as GameActivity does.
     */
    public int getOrientation() {
        // Compares the display's pixel sizes: 1920 by 1080 gives 1, and a square display counts as
        // portrait and gives 2.
        if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
            return 1;
        }
        return 2;
    }
}
