package com.dev.brain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the tests share: the stand-in server (stubs/BrainServer.java) on the port that the app's
 * URLs name, waiting for the app's requests, and following the intents that a screen starts.
 */
final class Harness {
    static Process server;

    static int port() throws Exception {
        return new URL(RuntimeEnvironment.getApplication().getString(R.string.login)).getPort();
    }

    static boolean serverUp() {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void startServer() throws Exception {
        if (serverUp()) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        server = new ProcessBuilder(java, "stubs/BrainServer.java").redirectErrorStream(true)
                .redirectOutput(new File("target/brain-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        await(Harness::serverUp);
    }

    static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Runs the main looper until done holds, so that the AsyncTasks' results arrive. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Builds the screen that from started last, with the intent that started it. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(screen, it).setup().get();
    }

    static void type(Activity a, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(texts[i]);
        }
    }

    /** Lets MediaPlayer.create play R.raw.game_music1 under Robolectric. */
    static void musicPlayable() {
        String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.game_music1;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(100, 0));
    }
}
