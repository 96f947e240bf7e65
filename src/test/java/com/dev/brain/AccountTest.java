package com.dev.brain;

import static com.dev.brain.Harness.await;
import static com.dev.brain.Harness.open;
import static com.dev.brain.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and leave, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final int[] FORM = {R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4, R.id.ed5, R.id.ed6};

    @Before
    public void server() throws Exception {
        Harness.startServer();
    }

    static String newEmail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    /** Registers through regi's form and returns the login screen that it opens. */
    static login register(regi r, String email, String password) throws Exception {
        type(r, FORM, "Ada", "Lovelace", email, "9876543210", password, password);
        r.findViewById(R.id.btn).performClick();
        await(() -> shadowOf(r).peekNextStartedActivity() != null);
        assertTrue(r.isFinishing());
        return open(r, login.class);
    }

    static String error(android.app.Activity a, int field) {
        CharSequence e = ((EditText) a.findViewById(field)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void registerFromLoginOpensLoginAndTheSameEmailIsRefused() throws Exception {
        login l = Robolectric.buildActivity(login.class).setup().get();
        l.findViewById(R.id.tv).performClick();
        String email = newEmail();
        register(open(l, regi.class), email, "secret");

        regi again = Robolectric.buildActivity(regi.class).setup().get();
        type(again, FORM, "Ada", "Lovelace", email, "9876543210", "other", "other");
        again.findViewById(R.id.btn).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        await(() -> !wait.isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void regiMarksTheFirstBadFieldAndSendsNothing() {
        regi r = Robolectric.buildActivity(regi.class).setup().get();
        type(r, FORM, "Ada", "Lovelace", "Ada.L@Mail-2.example.com", "987654321", "pw", "pw");
        r.findViewById(R.id.btn).performClick();
        assertNull(error(r, R.id.ed3));
        assertEquals("Please Enter Valid Phone Number", error(r, R.id.ed4));

        type(r, FORM, "Ada", "Lovelace", "ada@example.com", "9876543210", "pw", "px");
        r.findViewById(R.id.btn).performClick();
        assertNull(error(r, R.id.ed4));
        assertEquals("Password Not Matched", error(r, R.id.ed5));

        type(r, FORM, "Ada", "Lovelace", "ada@example.com", "9876543210", "", "");
        r.findViewById(R.id.btn).performClick();
        assertEquals("Please Enter  Password", error(r, R.id.ed5));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginChecksThePasswordOpensStartpageAndIsRemembered() throws Exception {
        String email = newEmail();
        login l = register(Robolectric.buildActivity(regi.class).setup().get(), email, "a+b&c=1");

        type(l, new int[] {R.id.ed1, R.id.ed2}, email, "a+b");
        l.findViewById(R.id.btn).performClick();
        await(() -> "Username/Password Wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(l).getNextStartedActivity());

        type(l, new int[] {R.id.ed2}, "a+b&c=1");
        l.findViewById(R.id.btn).performClick();
        await(() -> shadowOf(l).peekNextStartedActivity() != null);
        open(l, startpage.class);
        assertTrue(l.isFinishing());

        login next = Robolectric.buildActivity(login.class).setup().get();
        assertTrue(next.isFinishing());
        open(next, startpage.class);
    }

    @Test
    public void loginMarksEmptyFieldsAndSendsNothing() {
        login l = Robolectric.buildActivity(login.class).setup().get();
        l.findViewById(R.id.btn).performClick();
        assertEquals("Please Enter your Name", error(l, R.id.ed1));
        type(l, new int[] {R.id.ed1}, "ada@example.com");
        l.findViewById(R.id.btn).performClick();
        assertEquals("Please Enter your Password", error(l, R.id.ed2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnLoginAsksThenYesStopsTheMusicAndCloses() {
        Harness.musicPlayable();
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit().putString("music", "on").commit();
        login l = Robolectric.buildActivity(login.class).setup().get();
        assertTrue(Music.player.isPlaying());

        l.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Music.player);
        assertTrue(l.isFinishing());
    }
}
