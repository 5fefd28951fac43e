/*
 * Checks two ways to other screens. The start screen's game button must pass its own measured
 * height to GameActivity, and the privacy policy menu item's intent must open the bundled page.
 */
package wellenex.musicalpitchgameguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void gameButtonStartsTheGameWithItsHeight() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button game = activity.findViewById(R.id.button_game);
        game.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // A nonzero height shows the button was laid out before the click, so the extra carries a
        // real height.
        assertTrue(game.getHeight() > 0);
        assertEquals(game.getHeight(), intent.getIntExtra(GameActivity.BUTTONHEIGHT, 0));
    }

    @Test
    public void privacyPolicyItemShowsTheShippedPage() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.onOptionsItemSelected(new RoboMenuItem(R.id.privacy_policy));

        // Built from the very intent GameActivity started, as the system would do.
        WebViewActivity policy = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView webView = policy.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // Also checks that the asset itself ships with the expected wording.
        assertTrue(new String(policy.getAssets().open("privacy_policy.html").readAllBytes()).contains("sends nothing"));
    }
}
