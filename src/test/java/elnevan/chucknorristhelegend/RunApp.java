package elnevan.chucknorristhelegend;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import jokesapi.JokesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app on Robolectric against the jokes stand-in: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The path is relative to the working directory, so this is run from the project root.
        JokesServer jokes = new JokesServer(Files.readAllLines(Paths.get("stubs/jokes.txt")));
        MainActivity activity = launch(jokes).get();
        print(activity);
        print(next(activity));
        jokes.stop();
    }

    /** Builds MainActivity with the stand-in's client, sets it up and waits for its request. */
    static ActivityController<MainActivity> launch(JokesServer jokes) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The client must be set before setup(), which runs the activity's lifecycle and so its
        // first request.
        controller.get().client = jokes.client();
        settle(controller.setup().get());
        return controller;
    }

    /** Clicks "Next!" and waits for the joke it fetches. */
    static MainActivity next(MainActivity activity) throws InterruptedException {
        activity.mNextFactButton.performClick();
        settle(activity);
        return activity;
    }

    /** Waits until the app's requests have ended, then runs what they posted to the main looper. */
    static void settle(MainActivity activity) throws InterruptedException {
        await(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app's requests have ended. */
    static void await(MainActivity activity) throws InterruptedException {
        // OkHttp counts a call as running until its callback returns, so anything posted is queued
        // once this reaches 0. The loop never ends if a call hangs.
        while (activity.client.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    static int colour(MainActivity activity) {
        return ((ColorDrawable) activity.mRelativeLayout.getBackground()).getColor();
    }

    private static void print(MainActivity activity) {
        // Alpha is masked off: 0xFF3366CC prints #3366CC.
        System.out.printf("%s%n#%06X%n", activity.mJokeText.getText(), colour(activity) & 0xFFFFFF);
    }
}
