/*
 * Shows one chord sheet passed in by Intent extras, loads a list of related chords from the URL
 * given in those extras, and lets the user save the sheet to the local content_table or remove it.
 * The offlinechord field holds the saved state: onCreate sets it from the extras,
 * onPrepareOptionsMenu uses it to pick the first menu icon, and saveToDatabase and
 * deleteFromDatabase flip it. LinkList collects rows in the background and hands them to the
 * list's LazyAdapter on the UI thread. onCreate builds an interstitial ad, and the save path
 * builds a new one after showing it.
 */
package ixletec.chord.gitar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity 
{
	
	AdView adView;
	AdRequest adsRequest;
	private InterstitialAd interstitial;
	ArrayList<HashMap<String, String>> channels = new ArrayList<HashMap<String, String>>();
	LazyAdapter adapter;
	ProgressDialog mProgressDialog;
	ListView list;
	final Context context = this;
	/**
	 * url holds the KEY_URL_UPDATE_VIEW extra, not KEY_URL; it is both the address LinkList
	 * requests and the value saveToDatabase writes to the url column.
	 */
	String url, title, artis, kord, thumb,suburl;
	Spannable s;
	/**
	 * 1 when the shown chord is stored offline, 0 otherwise; it decides both the first menu icon
	 * and whether menu_save saves or deletes.
	 */
	Integer offlinechord = 0;
    /**
     * Counts saves since the interstitial was last shown from the save path.
     */
    Integer counterdisplayads=0;
    JSONArray contacts = null;
    private Menu menu;
    private DataBaseHelper mHelper;
    private SQLiteDatabase dataBase;
    private final int SPLASH_DISPLAY_LENGHT = 1500;
    private final int ADS_DISPLAY_LENGHT = 6000;
    
    
    @Override

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.layout_detail);          
        AdView mAdView = (AdView) findViewById(R.id.adView);
 	    AdRequest adRequest = new AdRequest.Builder().build();
 	    mAdView.loadAd(adRequest);
        Intent i = getIntent(); 
        url = i.getStringExtra(Constant.KEY_URL_UPDATE_VIEW);
        title = i.getStringExtra(Constant.KEY_TITLE);
        artis = i.getStringExtra(Constant.KEY_ARTIST);
        kord = i.getStringExtra(Constant.KEY_KORD);
        if (i.getStringExtra("offlinechord")!=null)
        {
           // Integer.valueOf throws NumberFormatException for a non-numeric extra;
           // OfflineChordFragment passes "1", so chords opened from there start out marked as
           // saved.
           offlinechord = Integer.valueOf( i.getStringExtra("offlinechord"));
        }
        TextView txttitle = (TextView) findViewById(R.id.textView); 
        txttitle.setText(""+title+" - "+artis);                                
                
        // kord is parsed as HTML, so its markup shows as formatting rather than as literal tags.
        s = (Spannable) Html.fromHtml(kord);
        TextView txtContent = (TextView) findViewById(R.id.detaildesc);                                     
        txtContent.setText(s);
       
        TextView txtPilihLain = (TextView) findViewById(R.id.pilihlain);   
        // This label stays unchanged when there is no network, because LinkList is started only
        // when connected.
        txtPilihLain.setText("Loading chord lainnya....");
        
       list=(ListView)findViewById(R.id.list);
       adapter=new LazyAdapter(this, channels);       
       list.setAdapter(adapter);
       txtContent.requestFocus();
        
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
	   	        @Override
		        public void onItemClick(AdapterView<?> parent, View view,
		        int position, long id) 
		        {                
		        Intent in = new Intent(getApplicationContext(),
		        DetailActivity.class);         
		        // sending data to new activity
		        in.putExtra(Constant.KEY_URL, channels.get(position).get(Constant.KEY_URL).toString()); 
		        in.putExtra(Constant.KEY_URL_UPDATE_VIEW, channels.get(position).get(Constant.KEY_URL_UPDATE_VIEW).toString());
		        in.putExtra(Constant.KEY_TITLE, channels.get(position).get(Constant.KEY_TITLE).toString());
		        in.putExtra(Constant.KEY_ARTIST, channels.get(position).get(Constant.KEY_ARTIST).toString());
		        // The row stores its chord under TAG_KORD; reading it with KEY_KORD works only
		        // because both constants hold the same string.
		        in.putExtra(Constant.KEY_KORD, channels.get(position).get(Constant.KEY_KORD).toString());
		        // Calling finish() before startActivity replaces this screen with the chosen
		        // chord, so Back does not walk through every chord visited.
		        finish();
		        // starting new activity
		        startActivity(in);         
	   	       }
        });
        
        	 ConnectivityManager cm =
     (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo netInfo = cm.getActiveNetworkInfo();
      // Related chords are fetched only when a connection is up or coming up; the Analytics
      // tracker is also requested only in that case.
      if (netInfo != null && netInfo.isConnectedOrConnecting()) {
         
         	new LinkList().execute();
         	 // Get tracker.
	         AnalyticsSampleApp application = (AnalyticsSampleApp) getApplication();
	         application.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
         	
      }
      getActionBar().setTitle("");
      // Keeps the screen on while the chord sheet is displayed.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      buildingAds();
        
     }
    
    /**
     * Creates a new interstitial and starts loading it; displayInterstitial and the save path show
     * it only once isLoaded reports true.
     */
    private void buildingAds()
    {
        interstitial = new InterstitialAd(this);
 	       //Set the ad unit ID for the Interstitial Ad
 	    interstitial.setAdUnitId(getString(R.string.admob_publisher_id_in));
 	    adsRequest = new AdRequest.Builder().build();
 	   //Request for Ads
 	    interstitial.loadAd(adsRequest);
    }
    /**
     * Loads the related chords on a background thread, then hands them to channels and refreshes
     * the adapter after a fixed delay on the UI thread.
     */
    private class LinkList extends AsyncTask<Void, Void, Void>{
        /**
         * Rows are gathered here off the UI thread and moved into channels only on the UI thread,
         * so the adapter's list is never changed from the background.
         */
        ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();         
        }

        @Override
        protected Void doInBackground(Void... params) {
     	   // Creating service handler class instance
           ServiceHandler sh = new ServiceHandler();
           try {                  

               // Making a request to url and getting response
               String jsonStr = sh.makeServiceCall(url, 1);

               if (jsonStr != null) {
                   JSONObject jsonObj = new JSONObject(jsonStr);

                   // Getting JSON Array node
                  contacts = jsonObj.getJSONArray(Constant.TAG_MAIN);

                  // loop through all results
                   for (int i = 0; i < contacts.length(); i++) {
                       JSONObject c = contacts.getJSONObject(i);

                       // getString throws JSONException when a field is missing, which ends the
                       // loop; rows added before that point are still shown.
                       String id = c.getString(Constant.TAG_ID);
                       String name = c.getString(Constant.TAG_NAME);
                       String link = c.getString(Constant.TAG_LINK);
                       String judul = c.getString(Constant.TAG_JUDUL);
                       String kord = c.getString(Constant.TAG_KORD);
                       String updatelastview = c.getString(Constant.KEY_URL_UPDATE_VIEW);

                       // results item object
                       HashMap<String, String> map = new HashMap<String, String>();

                       // result item added into that hashmap
                       map.put(Constant.TAG_ID, id);
                       // These keys match what the item click handler reads back, so each row
                       // carries everything the next DetailActivity needs.
                       map.put(Constant.KEY_TITLE, judul);
                       map.put(Constant.KEY_ARTIST, name);
                       map.put(Constant.KEY_URL, link);
                       map.put(Constant.TAG_KORD, kord);
                       map.put(Constant.KEY_URL_UPDATE_VIEW, updatelastview);
                      //And this hashmap into the arraylist
                       loaded.add(map);
                   }
                  } 
               } catch (JSONException e) {
                   e.printStackTrace();
               }
         
           return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            
            // The Handler is created here on the UI thread, so the Runnable also runs there,
            // SPLASH_DISPLAY_LENGHT (1500 ms) after loading ends.
            Handler handler = new Handler();
			  handler.postDelayed(new Runnable() {
				
			   @Override
			   public void run() {
				 // addAll is used without clear because LinkList is started at most once, from
				 // onCreate, so channels is still empty at this point.
				 channels.addAll(loaded);
				 adapter.notifyDataSetChanged();
		         TextView txtPilihLain = (TextView) findViewById(R.id.pilihlain);           
		         txtPilihLain.setText("Mainkan Chord Lainnya :");
				
			   }
			  }, SPLASH_DISPLAY_LENGHT);  
        }



    }
    @Override
    protected void onStop() {
    	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
    	   super.onStop();
 	}    

    @Override
    protected void onStart() {
    	 GoogleAnalytics.getInstance(this).reportActivityStart(this);
    	 super.onStart();
 	}    

    public void displayInterstitial() {
    	// Shows nothing if the ad has not finished loading.
    	if (interstitial.isLoaded())
    	{
    		interstitial.show();
    	}
    }    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {  
    return super.onTouchEvent(event);
    }
    public void onBackPressed() {
    	// Offers the interstitial before the activity closes on Back.
    	displayInterstitial();
    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
    	super.onBackPressed();
    	
    }    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       // The first item's icon follows offlinechord: the discard icon when the chord is saved, the
       // save icon otherwise.
       if (offlinechord == 1)
       {
          menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_discard));
       }
       else
       {
          menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_save));
       }
       return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu, menu);
        // Kept so that saveToDatabase and deleteFromDatabase can change the first item's icon
        // after the menu exists.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        Intent iShare = null;
        switch (item.getItemId()) {
            // The Up button calls the superclass back handling directly, which skips the
            // interstitial that onBackPressed shows.
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.menu_save:
               {
               // menu_save toggles the state: a saved chord is deleted and an unsaved one is
               // saved.
               if(offlinechord == 1)
               {
                  deleteFromDatabase();
               }
               else
               {
                  saveToDatabase();
                  // show the interstitial on every third save
                  counterdisplayads++;
                  if (counterdisplayads == 3 && interstitial.isLoaded())
                  {
                     interstitial.show();
                     // Resets the count after showing the ad, then builds a new interstitial so
                     // one can be ready for a later show.
                     counterdisplayads = 0;
                     buildingAds();
                  }
               }
               break;
           }
           case R.id.menu_rate:
               iShare = new Intent(android.content.Intent.ACTION_VIEW);
               String rateApp = getString(R.string.rateApp);
               iShare.setData(Uri.parse(rateApp));
               startActivity(iShare);
               break;
            case R.id.menu_share:
                iShare = new Intent(android.content.Intent.ACTION_SEND);
                iShare.setType("text/plain");
                iShare.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
                // The shared text names the chord by title, then adds the account and store page
                // string resources.
                iShare.putExtra(android.content.Intent.EXTRA_TEXT, "Chord Gitar "+ 
                title+" @"+getString(R.string.usertwitter)+" "+getString(R.string.gplay_web_url));
                startActivity(Intent.createChooser(iShare, getString(R.string.share_via)));
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
           }
    private void saveToDatabase()
    {
        // Opens the database on each call and closes the helper afterwards, so no connection is
        // held between saves.
        mHelper = new DataBaseHelper(this);
        dataBase = mHelper.getWritableDatabase();
        // Deleting rows with the same subject first keeps one row per title, so saving twice does
        // not create a duplicate; two different chords with the same title also replace each
        // other.
        dataBase.execSQL("DELETE FROM content_table WHERE subject=?", new Object[]{title});
        ContentValues values = new ContentValues();
        // Columns are filled as subject=title, content=kord, url=url and category=artis;
        // OfflineChordFragment reads these same columns back.
        values.put("subject", title);
        values.put("content", kord);
        values.put("url", url);
        values.put("category", artis);
        dataBase.insert("content_table", null, values);
        mHelper.close();
        Toast.makeText(getApplicationContext(), "Chord berhasil tersimpan secara offline...",Toast.LENGTH_SHORT).show();
        this.menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_discard));
        offlinechord = 1;
   }
    private void deleteFromDatabase()
    {
    mHelper = new DataBaseHelper(this);
    dataBase = mHelper.getWritableDatabase();
    // Removes every row whose subject equals title, matching how saveToDatabase keys the row.
    dataBase.execSQL("DELETE FROM content_table WHERE subject=?", new Object[]{title});
    mHelper.close();
    Toast.makeText(getApplicationContext(), "Chord berhasil dihapus dari offline chord",Toast.LENGTH_SHORT).show();
    this.menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_save));
    offlinechord = 0;
    }  
}
