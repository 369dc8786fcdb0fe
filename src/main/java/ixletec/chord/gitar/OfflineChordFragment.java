/*
 * Lists the chords saved in the local content_table, highest id first, and opens a tapped one in
 * DetailActivity marked as saved. LinkList shows a blocking progress dialog, reads the table
 * through displayData on a background thread into its own list, then replaces channels on the UI
 * thread. A load runs each time the view is created and each time the refresh button is pressed.
 */
package ixletec.chord.gitar;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class OfflineChordFragment extends Fragment 
{
    AdView adView;
    ArrayList<HashMap<String, String>> channels = new ArrayList<HashMap<String, String>>();
    LazyAdapter adapter;
    ProgressDialog mProgressDialog;
    ListView list;
    private DataBaseHelper mHelper;
    private SQLiteDatabase dataBase;
    final OfflineChordFragment context = this;
    String url, thumb,suburl;
    JSONArray contacts = null;
    Button rButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.main, container, false);                     
          
        list=(ListView)rootView.findViewById(R.id.list);
        adapter=new LazyAdapter(getActivity(), channels);       
        list.setAdapter(adapter);
        rButton = (Button)rootView.findViewById(R.id.buttonRefresh);  
        
        rButton.setOnClickListener(new View.OnClickListener() 
        {
	          public void onClick(View v) 
	          {
		        new LinkList().execute();
	          }
         });   
        
         list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
         {
	           @Override
	           public void onItemClick(AdapterView<?> parent, View view,
		       int position, long id) 
		       {                
		           Intent in = new Intent(getActivity().getApplicationContext(),
		           DetailActivity.class);         
		           // sending data to new activity
		           in.putExtra(Constant.KEY_URL, channels.get(position).get(Constant.KEY_URL).toString());
		           in.putExtra(Constant.KEY_URL_UPDATE_VIEW, channels.get(position).get(Constant.KEY_URL_UPDATE_VIEW).toString());
		           in.putExtra(Constant.KEY_TITLE, channels.get(position).get(Constant.KEY_TITLE).toString());
		           in.putExtra(Constant.KEY_ARTIST, channels.get(position).get(Constant.KEY_ARTIST).toString());
		           in.putExtra(Constant.KEY_KORD, channels.get(position).get(Constant.KEY_KORD).toString());
		           // The string "1" makes DetailActivity set offlinechord to 1, so its save item
		           // shows the discard icon and deletes the chord when tapped.
		           in.putExtra("offlinechord", "1");
		           startActivity(in);         
		      }
         });     
         // The action bar is shown only on API levels that have one.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		      getActivity().getActionBar().show();
	     }
         // Reloads on every view creation; each load replaces the rows in channels.
         new LinkList().execute();
         return rootView;
    } 
    
    private class LinkList extends AsyncTask<Void, Void, Void>
    {        
    /**
     * displayData fills this list in the background, and it is then copied into channels on the UI
     * thread, so the adapter's list is changed only there.
     */
    ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
    @Override      
    protected void onPreExecute() 
    {          
        super.onPreExecute();            
        // Showing progress dialog            
        mProgressDialog = new ProgressDialog(getActivity());            
            
        mProgressDialog.setMessage("Loading...");            
        mProgressDialog.setIndeterminate(false);            
        mProgressDialog.show();            
        mProgressDialog.setCancelable(false);            
        mProgressDialog.setCanceledOnTouchOutside(false);        
    }
    
    @Override        
    protected Void doInBackground(Void... params) 
    {   
    	
    	// get data offline
    	displayData(loaded);
    	return null;
    }
   
    @Override        
    protected void onPostExecute(Void result) 
     {                    
		   mProgressDialog.dismiss();             
		   // Clearing before adding shows exactly the current table, so rows deleted in
		   // DetailActivity disappear on the next load.
		   channels.clear();
		   channels.addAll(loaded);
		   adapter.notifyDataSetChanged();
		   list.setVisibility(View.VISIBLE);
		   // The button is hidden after every load, since reading the local table does not depend
		   // on a connection.
		   rButton.setVisibility(View.INVISIBLE);
		   
	 } 
    }
    
    /**
     * Reads every row of content_table into rows on the calling thread; an empty table adds
     * nothing.
     */
    private void displayData(ArrayList<HashMap<String, String>> rows)
    {
    	 mHelper = new DataBaseHelper(getActivity());
         // A writable database is opened even though this only reads; the helper is closed after
         // the cursor.
         dataBase = mHelper.getWritableDatabase();
         // ORDER BY id DESC puts the highest id first.
         Cursor mCursor = dataBase.rawQuery("SELECT * FROM content_table ORDER BY id DESC ", null);
         if (mCursor.moveToFirst()) {
             do {
            	 String id = mCursor.getString(mCursor.getColumnIndex("id"));  
           	     String name = mCursor.getString(mCursor.getColumnIndex("category"));                        
           	     String link = mCursor.getString(mCursor.getColumnIndex("url"));  
           	     String judul = mCursor.getString(mCursor.getColumnIndex("subject"));
           	     String kord = mCursor.getString(mCursor.getColumnIndex("content"));
           	     // Both KEY_URL and KEY_URL_UPDATE_VIEW get the url column, which DetailActivity
           	     // saved from its KEY_URL_UPDATE_VIEW extra, so reopening a saved chord requests
           	     // related chords from the same address.
           	     String updatelastview = mCursor.getString(mCursor.getColumnIndex("url"));
           	     
           	 // results item object                   
            	 HashMap<String, String> map = new HashMap<String, String>();
                              
            	// result item added into that hashmap                 
            	 map.put(Constant.TAG_ID, id);                      
            	 map.put(Constant.KEY_TITLE, judul);
            	 map.put(Constant.KEY_ARTIST, name);
            	 map.put(Constant.KEY_URL, link);                      
            	 map.put(Constant.TAG_KORD, kord);
            	 map.put(Constant.KEY_URL_UPDATE_VIEW, updatelastview);
                                              
            	 //And this hashmap into the arraylist                        
            	 rows.add(map);
                              
             }while (mCursor.moveToNext());
         	}
         mCursor.close();
         mHelper.close();
    	
    }
    	
 }
