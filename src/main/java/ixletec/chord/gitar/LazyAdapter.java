/*
 * Backs a list view with a list of string maps. The count and items come straight from that list,
 * and each row view shows the map's title and artist values in the list_row layout.
 */
package ixletec.chord.gitar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for the chord lists: one row per map, showing its title and artist.
 */
public class LazyAdapter extends BaseAdapter
{
    private final ArrayList<HashMap<String, String>> data;
    private final LayoutInflater inflater;

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d)
    {
        data = d;
        inflater = LayoutInflater.from(a);
    }

    public int getCount()
    {
        return data.size();
    }

    public Object getItem(int position)
    {
        return data.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so an id stays tied to a row only while the list keeps
        // its order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is; both of its text views are overwritten below, so no
        // earlier text is left on screen.
        View vi = convertView;
        if (vi == null)
        {
            vi = inflater.inflate(R.layout.list_row, parent, false);
        }
        HashMap<String, String> song = data.get(position);
        ((TextView) vi.findViewById(R.id.title)).setText(song.get(Constant.KEY_TITLE));
        ((TextView) vi.findViewById(R.id.artist)).setText(song.get(Constant.KEY_ARTIST));
        return vi;
    }
}
