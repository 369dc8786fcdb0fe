/*
 * Shows a list of random chords fetched from a fixed web endpoint, with a refresh button for
 * retrying after a failed connection. onCreateView wires up the list and the button and starts
 * LinkList when online. LinkList shows a blocking progress dialog and parses the JSON in the
 * background; back on the UI thread it either replaces channels or shows the retry button. Tapping
 * a row opens DetailActivity with that row's fields as extras, and the options menu offers store,
 * rate and share actions.
 */
package ixletec.chord.gitar;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment 
{
    AdView adView;
    ArrayList<HashMap<String, String>> channels = new ArrayList<HashMap<String, String>>();
    LazyAdapter adapter;
    ProgressDialog mProgressDialog;
    ListView list;
    final HomeFragment context = this;
    String url, thumb,suburl;
    JSONArray contacts = null;
    int jResult;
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
        // MainActivity's menu items reach onOptionsItemSelected only with this.
        setHasOptionsMenu(true);
        
        rButton.setOnClickListener(new View.OnClickListener() 
        {
	          public void onClick(View v) 
	          {
		        // Each LinkList has its own loaded list, so a retry starts from no rows.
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
		           // No offlinechord extra is sent, so DetailActivity treats the chord as unsaved
		           // and shows the save icon.
		           startActivity(in);         
		      }
         });     
         // The action bar is shown only on API levels that have one.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			getActivity().getActionBar().show();
		 }
          ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

          NetworkInfo netInfo = cm.getActiveNetworkInfo();
          // The first load runs only with a connection; otherwise only a toast is shown.
          if (netInfo != null && netInfo.isConnectedOrConnecting()) 
          {
             new LinkList().execute();
          }
          else
          {
        	  Toast.makeText(getActivity(), "Please check your Internet connection.",Toast.LENGTH_SHORT).show();
          }
         return rootView;
    } 
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		Intent iShare = null, iRate=null, iStore=null;
		switch (item.getItemId()) {
		// In this fragment menu_save opens the android_store link rather than saving a chord,
		// unlike in DetailActivity.
		case R.id.menu_save:
			 iStore = new Intent(android.content.Intent.ACTION_VIEW);
			 iStore.setData(Uri.parse(getString(R.string.android_store)));
			 startActivity(iStore);
			break;
		case R.id.menu_rate:
			 iRate = new Intent(android.content.Intent.ACTION_VIEW);
			 iRate.setData(Uri.parse(getString(R.string.rateApp)));
			 startActivity(iRate);
			break;

		case R.id.menu_share:
			iShare = new Intent(android.content.Intent.ACTION_SEND);
		    iShare.setType("text/plain");
		    iShare.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
		    // The share text is the message resource followed by the store web URL.
		    iShare.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.message) +
		    		" "+getString(R.string.gplay_web_url));
		    startActivity(Intent.createChooser(iShare, getString(R.string.share_via)));
			break;

		default:
			// Items not handled here fall through to the Fragment default.
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}    
    /**
     * The result is true when a connection was found, even if parsing failed, and false when there
     * was none; onPostExecute branches on it.
     */
    private class LinkList extends AsyncTask<Void, Void, Boolean>// nge list data     
    {        
    ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
    @Override      
    protected void onPreExecute() {          
    super.onPreExecute();            
    // Showing progress dialog            
    mProgressDialog = new ProgressDialog(getActivity());            
        
    mProgressDialog.setMessage("Loading...");            
    mProgressDialog.setIndeterminate(false);            
    mProgressDialog.show();            
    // The dialog cannot be dismissed by Back or by an outside touch, so the user waits until the
    // load ends.
    mProgressDialog.setCancelable(false);            
    mProgressDialog.setCanceledOnTouchOutside(false);        }
    
    @Override        
    protected Boolean doInBackground(Void... params)         
      {   
    	// url is overwritten with the fixed endpoint on every run.
    	url = "http://api.example/chord/api/get_random_chord";
	      try 
	      {     
	           ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		       NetworkInfo netInfo = cm.getActiveNetworkInfo();
		       // Connectivity is checked again when the task runs, because a refresh can start
		       // after the connection has dropped.
		       if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	           {          
	     	       ServiceHandler sh = new ServiceHandler();   
	     		   // Making a request to url and getting response                
	               String jsonStr = sh.makeServiceCall(url, 1);
	               // onPostExecute replaces channels with loaded, so a null response or a failed
	               // parse leaves the list empty or partly filled.
	               if (jsonStr != null) {                   
	                           
		           JSONObject jsonObj = new JSONObject(jsonStr);                            
		                          
		           // Getting JSON Array node                     
		           contacts = jsonObj.getJSONArray(Constant.TAG_MAIN);
		                
		           // loop through all results                  
		          for (int i = 0; i < contacts.length(); i++) 
		          {
		        	  JSONObject c = contacts.getJSONObject(i);                        
		        	  String id = c.getString(Constant.TAG_ID); 
		        	  String name = c.getString(Constant.TAG_NAME);                        
		        	  String link = c.getString(Constant.TAG_LINK);  
		        	  String judul = c.getString(Constant.TAG_JUDUL);
		        	  String kord = c.getString(Constant.TAG_KORD);
		              // These keys match what the item click handler reads back.
		              String updatelastview = c.getString(Constant.KEY_URL_UPDATE_VIEW);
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
		              loaded.add(map);
		                            
		          }                   
		          } 
		         }
		      else
		      {
		    	  // No toast or view change here on the background thread: onPostExecute does them.
		    	  return false;
		      }
	        } 
	      catch (JSONException e) 
	      {                   
	          e.printStackTrace();               
	      }   
    	// This line is reached both after a full parse and after a JSONException, so a parse
    	// failure still counts as online.
    	return true;          
    }          
    @Override        
    protected void onPostExecute(Boolean online) 
    {                    
		   mProgressDialog.dismiss();             
		   if (online)
		   {
		       // The list is cleared and refilled only on success; when offline, the previous rows
		       // stay visible.
		       channels.clear();
		       channels.addAll(loaded);
		   }
		   adapter.notifyDataSetChanged();
		   list.setVisibility(View.VISIBLE);
		   // The refresh button stays while there is no connection, to try again.
		   if (!online)
		   {
		       Toast.makeText(getActivity(), "Please check your Internet connection.",Toast.LENGTH_SHORT).show();
		       rButton.setVisibility(View.VISIBLE);
		       return;
		   }
		   // When online, the refresh button is hidden until a later load fails.
		   rButton.setVisibility(View.INVISIBLE);
		   
	} 
 }    
}
