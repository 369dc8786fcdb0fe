package ixletec.chord.gitar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import chordapi.ChordApi;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start in its host, Robolectric: starts the chord API replacement, points the app at it
 * through Java's proxy settings, launches MainActivity and prints what the home list shows.
 * Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    /**
     * A single thread runs the AsyncTasks one at a time in start order, which waitForTasks relies
     * on.
     */
    private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();
    private static HttpServer api;

    /** Starts the chord API once, and runs the app's AsyncTasks on one background thread. */
    static void startApi() throws Exception
    {
        if (api == null)
        {
            api = ChordApi.start(0);
            // The app's http URLs go through this proxy, so requests naming the real API host
            // reach the local server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(api.getAddress().getPort()));
        }
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
    }

    /** Waits for the background work of the AsyncTasks started so far. */
    static void waitForTasks() throws Exception
    {
        // The empty task can run only after every task queued before it has finished.
        TASKS.submit(() -> { }).get();
    }

    /** Waits for the AsyncTasks started so far, then runs what they handed to the main thread. */
    static void finishTasks() throws Exception
    {
        waitForTasks();
        // Idling afterwards runs onPostExecute and whatever else the tasks posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(ListView list, int position)
    {
        // Builds a fresh row from the adapter's data, so the result does not depend on what the
        // list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText() + " - "
                + ((TextView) row.findViewById(R.id.artist)).getText();
    }

    @Test
    public void launch() throws Exception
    {
        startApi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishTasks();
        ListView list = activity.findViewById(R.id.list);
        System.out.println("Home list:");
        for (int i = 0; i < list.getCount(); i++)
        {
            System.out.println("  " + row(list, i));
        }
    }
}
