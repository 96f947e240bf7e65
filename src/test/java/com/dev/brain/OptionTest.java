package com.dev.brain;

import static com.dev.brain.Harness.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ToggleButton;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Options: music on and off, and the about and privacy screens. */
@RunWith(RobolectricTestRunner.class)
public class OptionTest {
    static option openOption() {
        startpage s = Robolectric.buildActivity(startpage.class).setup().get();
        s.findViewById(R.id.button3).performClick();
        return open(s, option.class);
    }

    static void assertShows(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }

    @Test
    public void musicSwitchesOnOffAndOnAgain() {
        Harness.musicPlayable();
        option o = openOption();
        SharedPreferences data = o.getSharedPreferences("data", Context.MODE_PRIVATE);
        ToggleButton music = o.findViewById(R.id.music);
        assertFalse(music.isChecked());

        music.performClick();
        assertEquals("on", data.getString("music", ""));
        assertTrue(Music.player.isPlaying());
        assertTrue(Music.player.isLooping());
        assertTrue(((ToggleButton) openOption().findViewById(R.id.music)).isChecked());

        music.performClick();
        assertEquals("off", data.getString("music", ""));
        assertNull(Music.player);

        music.performClick();
        assertTrue(Music.player.isPlaying());
        music.performClick();
    }

    @Test
    public void infoScreensOpenFromOptionAndShowTheirText() {
        option o = openOption();
        o.findViewById(R.id.button1).performClick();
        assertShows(open(o, about.class), R.string.about_text);
        o.findViewById(R.id.button2).performClick();
        assertShows(open(o, about_developer.class), R.string.about_developer_text);
        o.findViewById(R.id.button3).performClick();
        assertShows(open(o, Privacy_policy.class), R.string.privacy_policy_text);
        assertShows(Robolectric.buildActivity(privacypolicy.class).setup().get(), R.string.privacy_policy_text);
    }
}
