/*
 * Puts a Home tab and an Offline tab in the action bar and swaps the fragment in R.id.container
 * each time a tab is selected. Every selection builds a new fragment, so nothing from the previous
 * one is kept.
 */
package ixletec.chord.gitar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;

/**
 * The launcher: action-bar tabs switch between a fresh HomeFragment and OfflineChordFragment.
 */
public class MainActivity extends Activity implements ActionBar.TabListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The first tab added becomes selected, which fires onTabSelected and puts a HomeFragment
        // in the container at start.
        actionBar.addTab(actionBar.newTab().setText("Home").setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText("Offline").setTabListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.layout.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        // Position 0 gets Home and every other position gets the offline fragment. The framework
        // commits ft after this returns.
        ft.replace(R.id.container, tab.getPosition() == 0 ? new HomeFragment() : new OfflineChordFragment());
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }

    /**
     * Reselecting the current tab does nothing, so its fragment is not rebuilt.
     */
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }
}
