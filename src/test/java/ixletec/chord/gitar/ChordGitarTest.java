/*
 * Drives the app end to end under Robolectric against the local chord API that Launcher starts. It
 * covers the home list, the detail screen with related chords, offline save and delete, menu
 * intents, interstitial counts and refresh after going offline. Each test starts from a freshly
 * set-up MainActivity with its background tasks finished. The helpers make every asynchronous step
 * complete before an assertion: finishTasks drains the background executor and then the main
 * looper, and open also advances virtual time by 1.5 seconds. Rows are compared as the "title -
 * artist" string that Launcher.row builds.
 */
package ixletec.chord.gitar;

import static ixletec.chord.gitar.Launcher.finishTasks;
import static ixletec.chord.gitar.Launcher.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import chordapi.ChordApi;
import com.google.android.gms.ads.InterstitialAd;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChordGitarTest
{
    private MainActivity main;

    @Before
    public void startApp() throws Exception
    {
        // The interstitial counters are static, so they are reset here; otherwise one test's fill
        // setting and show count would carry into the next.
        InterstitialAd.fill = false;
        InterstitialAd.shown = 0;
        // The server is started only once per JVM, but the AsyncTask executor is set again for
        // each test.
        Launcher.startApi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the loads started while the activity was set up, so each test begins with the
        // served chords listed.
        finishTasks();
    }

    private ListView list(Activity activity)
    {
        return activity.findViewById(R.id.list);
    }

    private void selectTab(int position) throws Exception
    {
        main.getActionBar().selectTab(main.getActionBar().getTabAt(position));
        // A tab switch only queues a fragment transaction; running it now puts the new fragment in
        // place before finishTasks waits for that fragment's load.
        main.getFragmentManager().executePendingTransactions();
        finishTasks();
    }

    /** Taps a row of the activity's list and starts the detail it asks for. */
    private DetailActivity tap(Activity activity, int position)
    {
        ListView list = list(activity);
        // A fresh row view from the adapter serves as the clicked view, and the id argument is the
        // position, matching LazyAdapter.getItemId.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The click only records the intent it started. Building DetailActivity from that intent
        // launches it, so tap returns before the related chords load.
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Taps a row and opens its detail with the related chords loaded. */
    private DetailActivity open(Activity activity, int position) throws Exception
    {
        DetailActivity detail = tap(activity, position);
        finishTasks();
        // Advancing virtual time runs work posted with a delay of up to 1.5 seconds, which the
        // related list needs before it fills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return detail;
    }

    private void assertSaveIcon(int drawable, DetailActivity detail)
    {
        // The save item's icon is only reachable through the activity's private menu field, so
        // that field is read by reflection.
        Menu menu = ReflectionHelpers.getField(detail, "menu");
        // Drawables are compared by constant state because getDrawable returns a new instance on
        // each call.
        assertEquals(detail.getDrawable(drawable).getConstantState(), menu.getItem(0).getIcon().getConstantState());
    }

    private long savedRows()
    {
        // A new helper opens the same offlinechord.db file the app writes to.
        return DatabaseUtils.queryNumEntries(new DataBaseHelper(main).getReadableDatabase(), "content_table");
    }

    @Test
    public void startOpensHomeAndOfflineTabs() throws Exception
    {
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        selectTab(1);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof OfflineChordFragment);
        selectTab(0);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // The home list holds ChordApi.PICK rows, four, as long as chords.tsv has at least that
        // many lines.
        assertEquals(ChordApi.PICK, list(main).getCount());
    }

    @Test
    public void homeMenuOpensStoreRateAndShare()
    {
        // On the home screen, menu_save opens the store page instead of saving anything.
        shadowOf(main).clickMenuItem(R.id.menu_save);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.android_store), store.getDataString());
        shadowOf(main).clickMenuItem(R.id.menu_rate);
        assertEquals(main.getString(R.string.rateApp), shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent itself is wrapped in the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.message) + " " + main.getString(R.string.gplay_web_url),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeListShowsServedChords() throws Exception
    {
        String served = new String(Files.readAllBytes(Paths.get("stubs/chord-api/chords.tsv")), "UTF-8");
        ListView list = list(main);
        assertEquals(ChordApi.PICK, list.getCount());
        for (int i = 0; i < list.getCount(); i++)
        {
            String[] row = row(list, i).split(" - ");
            // A row such as "X - Y" must match "\tY\tX\t". The file holds id, artist, title and
            // sheet, so the artist and title must sit side by side on a single served line.
            assertTrue(row[0], served.contains("\t" + row[1] + "\t" + row[0] + "\t"));
        }
    }

    @Test
    public void openChordShowsSheetAndRelatedChords() throws Exception
    {
        String chosen = row(list(main), 0);
        DetailActivity detail = tap(main, 0);
        assertEquals(chosen, ((TextView) detail.findViewById(R.id.textView)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.detaildesc)).getText().toString().startsWith("Intro: "));
        TextView label = detail.findViewById(R.id.pilihlain);
        assertEquals("Loading chord lainnya....", label.getText().toString());
        ListView related = list(detail);
        Launcher.waitForTasks();
        // Loaded off the main thread, the related chords reach the adapter only on it.
        assertEquals(0, related.getAdapter().getCount());
        // Running the posted results and then 1.5 seconds of delayed work fills the related list
        // and changes the label.
        finishTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Mainkan Chord Lainnya :", label.getText().toString());
        assertEquals(5, related.getCount());
        // The viewed chord is never among the related ones, because updatelastview filters it out
        // by id.
        for (int i = 0; i < related.getCount(); i++)
        {
            assertFalse(chosen.equals(row(related, i)));
        }
    }

    @Test
    public void relatedChordReplacesTheDetail() throws Exception
    {
        DetailActivity detail = open(main, 0);
        String related = row(list(detail), 0);
        DetailActivity next = open(detail, 0);
        // Opening a related chord finishes the current detail instead of stacking a second one on
        // top.
        assertTrue(detail.isFinishing());
        assertEquals(related, ((TextView) next.findViewById(R.id.textView)).getText().toString());
        assertEquals(5, list(next).getCount());
    }

    @Test
    public void detailMenuSharesRatesAndGoesBack() throws Exception
    {
        // With fill set, every loaded interstitial reports isLoaded, so any show call is counted.
        InterstitialAd.fill = true;
        DetailActivity detail = open(main, 0);
        String title = row(list(main), 0).split(" - ")[0];
        shadowOf(detail).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(title));
        shadowOf(detail).clickMenuItem(R.id.menu_rate);
        assertEquals(detail.getString(R.string.rateApp), shadowOf(detail).getNextStartedActivity().getDataString());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        // Leaving through the up button shows no ad, while the back press below shows one.
        assertEquals(0, InterstitialAd.shown);
        DetailActivity other = open(main, 1);
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(1, InterstitialAd.shown);
    }

    @Test
    public void saveOfflineStoresTheChordOnce() throws Exception
    {
        DetailActivity detail = open(main, 0);
        assertSaveIcon(R.drawable.ic_action_save, detail);
        shadowOf(detail).clickMenuItem(R.id.menu_save);
        assertEquals("Chord berhasil tersimpan secara offline...", ShadowToast.getTextOfLatestToast());
        assertSaveIcon(R.drawable.ic_action_discard, detail);
        // Saving the same chord again from a second detail still leaves a single row in
        // content_table.
        shadowOf(open(main, 0)).clickMenuItem(R.id.menu_save);
        assertEquals(1, savedRows());
    }

    @Test
    public void everyThirdSaveShowsTheInterstitial() throws Exception
    {
        InterstitialAd.fill = true;
        DetailActivity detail = open(main, 0);
        // Each pass clicks save twice, saving and then deleting. The count stays 0 through two
        // passes and reaches 1 during the third.
        for (int save = 1; save <= 3; save++)
        {
            assertEquals(0, InterstitialAd.shown);
            shadowOf(detail).clickMenuItem(R.id.menu_save);
            shadowOf(detail).clickMenuItem(R.id.menu_save);
        }
        assertEquals(1, InterstitialAd.shown);
    }

    @Test
    public void offlineTabListsSavedChordsNewestFirst() throws Exception
    {
        String first = row(list(main), 0), second = row(list(main), 1);
        shadowOf(open(main, 0)).clickMenuItem(R.id.menu_save);
        shadowOf(open(main, 1)).clickMenuItem(R.id.menu_save);
        selectTab(1);
        assertEquals(2, list(main).getCount());
        // The newest save comes first, so the second chord opened is row 0 and the first is row 1.
        assertEquals(second, row(list(main), 0));
        assertEquals(first, row(list(main), 1));
        DetailActivity detail = open(main, 1);
        // Details opened from the offline list carry the extra offlinechord set to "1".
        assertEquals("1", detail.getIntent().getStringExtra("offlinechord"));
        assertEquals(first, ((TextView) detail.findViewById(R.id.textView)).getText().toString());
        // A saved chord opens with the discard icon, so its save item deletes.
        assertSaveIcon(R.drawable.ic_action_discard, detail);
    }

    @Test
    public void deleteOfflineRemovesTheChord() throws Exception
    {
        shadowOf(open(main, 0)).clickMenuItem(R.id.menu_save);
        selectTab(1);
        DetailActivity detail = open(main, 0);
        shadowOf(detail).clickMenuItem(R.id.menu_save);
        assertEquals("Chord berhasil dihapus dari offline chord", ShadowToast.getTextOfLatestToast());
        assertSaveIcon(R.drawable.ic_action_save, detail);
        assertEquals(0, savedRows());
        // Switching away and back builds a new offline fragment, which reads the table again and
        // finds it empty.
        selectTab(0);
        selectTab(1);
        assertEquals(0, list(main).getCount());
    }

    @Test
    public void offlineHomeRefreshesOnceTheConnectionIsBack() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sees no connection, and the activity is rebuilt so that
        // its start-up check runs while offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishTasks();
        Button refresh = main.findViewById(R.id.buttonRefresh);
        assertEquals("Please check your Internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getCount());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        finishTasks();
        // Two toasts: one from start-up and one from this refresh click, which still finds no
        // connection and so leaves the button visible.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        refresh.performClick();
        finishTasks();
        assertEquals(ChordApi.PICK, list(main).getCount());
        // After a successful load the button is INVISIBLE, which hides it but keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, refresh.getVisibility());
    }
}
