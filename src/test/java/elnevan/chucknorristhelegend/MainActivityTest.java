/*
 * Robolectric tests of MainActivity, each filling the shared mJokes list, starting a JokesServer
 * that reads that same list, and launching the activity through RunApp with a client that sends
 * API requests to that server. Because the server reads the live list, a test can change or clear
 * mJokes after launch to change what the next request returns. Assertions come after RunApp waits
 * for running calls and drains the main looper, and the @After method stops the server held in
 * mServer.
 */
package elnevan.chucknorristhelegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jokesapi.JokesServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<String> mJokes = new ArrayList<>();
    private JokesServer mServer;
    private ActivityController<MainActivity> mController;

    /**
     * Jokes are appended, so a second launch in one test builds its server on the same list,
     * whatever it holds by then.
     */
    private MainActivity launch(String... jokes) throws Exception {
        mJokes.addAll(Arrays.asList(jokes));
        mServer = new JokesServer(mJokes);
        mController = RunApp.launch(mServer);
        return mController.get();
    }

    private static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void noNetwork() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, the activity sees no connection at launch.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void launchShowsAJokeInOneOpaqueColour() throws Exception {
        MainActivity activity = launch("First", "Second");
        assertTrue(mJokes.contains(activity.mJokeText.getText().toString()));
        assertEquals(RunApp.colour(activity), activity.mNextFactButton.getCurrentTextColor());
        // Alpha 0xFF means the background colour is fully opaque.
        assertEquals(0xFF, Color.alpha(RunApp.colour(activity)));
    }

    @Test
    public void nextShowsANewJokeInANewColourButNotAnEmptyOne() throws Exception {
        MainActivity activity = launch("First");
        int colour = RunApp.colour(activity);
        // The server answers from index 0 of the live list, and the quotes check that they survive
        // JSON escaping and parsing.
        mJokes.set(0, "Second \"quoted\"");
        assertEquals("Second \"quoted\"", RunApp.next(activity).mJokeText.getText().toString());
        assertNotEquals(colour, RunApp.colour(activity));
        assertEquals(RunApp.colour(activity), activity.mNextFactButton.getCurrentTextColor());

        colour = RunApp.colour(activity);
        // An empty joke comes back as {"value":""}, and the activity keeps both the previous text
        // and the previous colour.
        mJokes.set(0, "");
        assertEquals("Second \"quoted\"", RunApp.next(activity).mJokeText.getText().toString());
        assertEquals(colour, RunApp.colour(activity));
    }

    @Test
    public void noNetworkAsksToTurnItOnAndSendsNothing() throws Exception {
        noNetwork();
        MainActivity activity = launch("Unseen");
        assertEquals("", activity.mJokeText.getText().toString());
        AlertDialog alert = (AlertDialog) dialog(activity, "error_internet").getDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work runs only once the main looper is idled, so the started
        // activity is checked afterwards.
        RunApp.settle(activity);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Clicks "Next!" and checks that the retrieving dialog is only added on the main thread. */
    private static void nextShowsTheRetrievingDialogOnTheMainThread(MainActivity activity) throws Exception {
        FragmentManager fragments = activity.getSupportFragmentManager();
        int shown = fragments.getFragments().size();
        activity.mNextFactButton.performClick();
        // Once no call is running and pending transactions have run, an unchanged fragment count
        // shows the dialog was not added off the main thread; it appears only after the looper is
        // idled.
        RunApp.await(activity);
        fragments.executePendingTransactions();
        assertEquals(shown, fragments.getFragments().size());
        RunApp.settle(activity);
        assertEquals(shown + 1, fragments.getFragments().size());
        assertNotNull(dialog(activity, "error_retrieving"));
    }

    @Test
    public void apiErrorsShowTheRetrievingDialogOnTheMainThreadAndKeepTheJoke() throws Exception {
        // An empty list makes the server answer 404, so the retrieving dialog shows at startup
        // with no text.
        MainActivity activity = launch();
        assertNotNull(dialog(activity, "error_retrieving"));
        assertEquals("", activity.mJokeText.getText().toString());

        // The first server is stopped here because mServer is reassigned and @After stops only the
        // last one.
        mServer.stop();
        activity = launch("Kept");
        // A cleared list gives a 404; the later stop gives a connection failure, so both error
        // paths are checked.
        mJokes.clear();
        nextShowsTheRetrievingDialogOnTheMainThread(activity);
        mServer.stop();
        nextShowsTheRetrievingDialogOnTheMainThread(activity);
        assertEquals("Kept", activity.mJokeText.getText().toString());
    }

    @Test
    public void rotationKeepsTheJokeAndColour() throws Exception {
        MainActivity activity = launch("Kept");
        int colour = RunApp.colour(activity);
        // recreate() runs a configuration change, as a rotation does.
        activity = mController.recreate().get();
        assertEquals("Kept", activity.mJokeText.getText().toString());
        assertEquals(colour, RunApp.colour(activity));
        assertEquals(colour, activity.mNextFactButton.getCurrentTextColor());
    }

    @Test
    public void rotationBeforeAnyJokeKeepsTheScreen() throws Exception {
        noNetwork();
        MainActivity activity = launch();
        activity.mJokeText.setText("On screen");
        activity.mRelativeLayout.setBackgroundColor(Color.RED);
        // Nothing was fetched, so what comes back after recreate is what was set on the views.
        activity = mController.recreate().get();
        assertEquals("On screen", activity.mJokeText.getText().toString());
        assertEquals(Color.RED, RunApp.colour(activity));
    }
}
