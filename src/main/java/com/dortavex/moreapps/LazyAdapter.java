/*
 * Binds a list of string maps to list_row views for a ListView. Each map's "title", "desc" and
 * "categories" go into three text views, and its "urlImg" goes to ImageLoader for the thumbnail.
 * The adapter keeps the list it is given, so changes to that list show once the adapter is told of
 * them. Row ids are simply positions.
 */
package com.dortavex.moreapps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.LeaderBoard.LazyLoading.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        inflater = activity.getLayoutInflater();
        // ImageLoader reads only the cache folder from the context it gets. Passing the
        // application context keeps the loader from holding on to this activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as is. Every field is set again below, so no text from its
        // earlier position stays. The row is not attached here because the ListView adds it
        // itself.
        if (vi == null) {
            vi = inflater.inflate(R.layout.list_row, parent, false);
        }
        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView artist = (TextView) vi.findViewById(R.id.artist);
        TextView duration = (TextView) vi.findViewById(R.id.duration);
        ImageView thumbImage = (ImageView) vi.findViewById(R.id.list_image);

        HashMap<String, String> offer = data.get(position);
        title.setText(offer.get("title"));
        artist.setText(offer.get("desc"));
        duration.setText(offer.get("categories"));
        // "icon" does not start with "user", so an offer with no image, or a failed one, shows an
        // empty thumbnail instead of the default user picture.
        imageLoader.DisplayImage(offer.get("urlImg"), thumbImage, "icon");
        return vi;
    }
}
