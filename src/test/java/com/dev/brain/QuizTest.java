package com.dev.brain;

import static com.dev.brain.Harness.await;
import static com.dev.brain.Harness.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pick a level, pick a subcategory and play a quiz, against the stand-in's stubs/quiz.tsv. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    @Before
    public void server() throws Exception {
        Harness.startServer();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Moves the clock until Picasso has put a loaded picture of the given width into v. */
    static void awaitPicture(ImageView v, int width) throws InterruptedException {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Drawable d = v.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
        });
    }

    @Test
    public void startpageOpensLevelWhichOpensCategoryWithItsLevel() {
        startpage s = Robolectric.buildActivity(startpage.class).setup().get();
        s.findViewById(R.id.button1).performClick();
        level l = open(s, level.class);
        l.findViewById(R.id.button2).performClick();
        Intent it = shadowOf(l).getNextStartedActivity();
        assertEquals(category.class.getName(), it.getComponent().getClassName());
        assertEquals(2, it.getIntExtra("levelid", 0));
    }

    @Test
    public void categoryListsTheLevelsSubcategoriesAndOpensOne() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), category.class).putExtra("levelid", 1);
        category c = Robolectric.buildActivity(category.class, it).setup().get();
        ListView lv = c.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Shapes", text(row, R.id.tv1));
        assertEquals("Count the corners", text(row, R.id.tv3));
        awaitPicture(row.findViewById(R.id.pimage), 64);

        lv.performItemClick(row, 1, 0);
        assertEquals("2", open(c, question.class).getIntent().getStringExtra("subcatid"));
    }

    @Test
    public void quizScoresRightAnswersAndMovesOnWhenTimeRunsOut() throws Exception {
        // Subcategory 1 holds three questions whose right answers are a, b and c.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), question.class).putExtra("subcatid", "1");
        question q = Robolectric.buildActivity(question.class, it).setup().get();
        View screen = q.getWindow().getDecorView();
        await(() -> text(screen, R.id.outof).equals("1/3"));
        assertEquals("Which colour is this?", text(screen, R.id.category));
        awaitPicture(q.findViewById(R.id.que1), 96);
        assertTrue(text(screen, R.id.seconds).startsWith("Time: "));

        q.findViewById(R.id.img1).performClick();
        assertEquals("2/3", text(screen, R.id.outof));
        q.findViewById(R.id.img1).performClick();
        assertEquals("3/3", text(screen, R.id.outof));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Finish", text(screen, R.id.nextque));
        q.findViewById(R.id.img3).performClick();

        q.findViewById(R.id.nextque).performClick();
        assertEquals(View.GONE, q.findViewById(R.id.screen1).getVisibility());
        assertEquals(View.VISIBLE, q.findViewById(R.id.screen2).getVisibility());
        assertEquals("1/3", text(screen, R.id.score));
    }

    @Test
    public void quizWithoutQuestionsEndsAtNoScore() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), question.class).putExtra("subcatid", "99");
        question q = Robolectric.buildActivity(question.class, it).setup().get();
        View screen = q.getWindow().getDecorView();
        await(() -> text(screen, R.id.nextque).equals("Finish"));
        q.findViewById(R.id.img1).performClick();
        q.findViewById(R.id.nextque).performClick();
        assertEquals("0/0", text(screen, R.id.score));
    }

    @Test
    public void failedRequestsShowTheError() throws Exception {
        Harness.stopServer();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), category.class).putExtra("levelid", 1);
        Robolectric.buildActivity(category.class, it).setup();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Error = "));

        ShadowToast.reset();
        it = new Intent(RuntimeEnvironment.getApplication(), question.class).putExtra("subcatid", "1");
        Robolectric.buildActivity(question.class, it).setup();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Error = "));
    }
}
