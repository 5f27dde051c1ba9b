/*
 * Builds an offer-list request URL from the launching intent's extras, downloads the XML off the
 * main thread, turns each banner element into a map of fields and shows those maps in a list whose
 * rows open the offer's click URL. The static offersList is shared across instances. onCreate
 * shows it directly when it already holds offers. Otherwise it replaces it with an empty list and
 * starts GetXMLTask, whose onPostExecute clears and fills that same list. Offers titled like this
 * app, or whose package is already installed, are dropped. Without a network connection, or when
 * parsing throws, an alert is shown.
 */
package com.dortavex.moreapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows a list of app offers fetched as XML and opens the chosen offer's link. The list is cached
 * in a static field, so later openings reuse it without a new request once it holds offers.
 */
public class MoreAppsListView extends Activity {
    // url to make request
    static String URL = "https://admin.appnext.com/offerWallApi.aspx?id=YOUR_APPNEXT_ID&cnt=100&type=xml&cat=Entertainment";
    // XML node keys
    static final String KEY_ICON_URL = "urlImg";
    static final String KEY_APP = "banner"; // parent node
    static final String KEY_ID = "idx";
    static final String KEY_TITLE = "title";
    static final String KEY_DISCRIPTION = "desc";
    static final String KEY_CATEGORIES = "categories";
    static final String KEY_CLICK_URL = "urlApp";
    static final String KEY_PACKAGE = "androidPackage";
    public static ArrayList<HashMap<String, String>> offersList;
    /**
     * Holds the most recently created instance, set in onCreate and passed to the adapter as its
     * context.
     */
    public static MoreAppsListView moreAppsListView;
    private AlertDialog alertDialog;
    ListView list;
    LazyAdapter adapter;
    /**
     * Both default to empty and are replaced from the extras "cat" and "id" when these are
     * present.
     */
    private String cat = "";
    private String appId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapp_layout);
        moreAppsListView = this;
        try {
            Bundle bundle = getIntent().getExtras();
            cat = bundle.getString("cat");
            appId = bundle.getString("id");
            String count = bundle.getString("count");
            // Rebuilt on each launch from the extras cat, id and count, with only the category
            // percent-encoded. Because URL is static, missing extras make this block throw and do
            // nothing. The URL from the last successful launch, or the default above, is then
            // used.
            URL = "https://admin.appnext.com/offerWallApi.aspx?id=" + appId + "&cnt=" + count + "&type=xml&cat=" + Uri.encode(cat);

        } catch (Exception e) {

        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Button close = (Button) findViewById(R.id.close);

        // Finishes on the first ACTION_DOWN, so the screen closes as soon as the button is
        // pressed. Returning true consumes every touch event, so no click handling follows.
        close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        finish();
                        break;
                }
                return true;
            }
        });

        // Checked before anything else. Without a connection, neither the cached list nor a fetch
        // is used and only an alert appears.
        if (isNetworkAvailable(getApplicationContext())) {
            try {
                // A non-empty list from an earlier instance is shown as is, with no refresh.
                // A failed or empty fetch leaves an empty list, which is fetched again.
                if (offersList != null && !offersList.isEmpty()) {
                    list = (ListView) findViewById(R.id.list);
                    adapter = new LazyAdapter(moreAppsListView, offersList);
                    list.setAdapter(adapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // open the selected app's link
                            try {
                                // The clicked position indexes offersList, the same list given to
                                // the adapter. A bad index or a URL that no installed app can open
                                // is ignored silently.
                                String URLApp = offersList.get(position).get(KEY_CLICK_URL);
                                try {
                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLApp));
                                    startActivity(myIntent);
                                } catch (ActivityNotFoundException e) {

                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    try {
                        list = (ListView) findViewById(R.id.list);
                        // The list must exist before the task runs, because onPostExecute fills
                        // it instead of replacing it; it empties it first, in case the fetch of an
                        // earlier opening that was left before it ended has filled it already.
                        offersList = new ArrayList<HashMap<String, String>>();
                        // The task gets this activity so its progress dialog is created for this
                        // screen.
                        GetXMLTask task = new GetXMLTask(MoreAppsListView.this);
                        task.execute(URL);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                openAlert("Unexpected error !!!");
            }
        } else {
            openAlert("Please check internet connection");
        }

    }

    /**
     * Downloads the XML in doInBackground and parses it in onPostExecute, on the main thread,
     * where it can fill offersList and bind the list view.
     */
    private class GetXMLTask extends AsyncTask<String, Void, String> {
        private Activity context;
        XMLParser parser;
        private ProgressDialog dialog;

        public GetXMLTask(Activity context) {
            this.context = context;
            dialog = new ProgressDialog(context);
            parser = new XMLParser();
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading....");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String xml = null;
            for (String url : urls) {
                // Each argument triggers a fetch of the static URL, not of the argument itself.
                // Only the last result is returned, and with no arguments the result is null.
                xml = parser.getXmlFromUrl(MoreAppsListView.URL);
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {

            try {
                offersList.clear();
                org.w3c.dom.Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(KEY_APP);
                // looping through all item nodes <banner>
                for (int i = 0; i < nl.getLength(); i++) {
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    // adding each child node to HashMap key => value
                    map.put(KEY_ID, parser.getValue(e, KEY_ID));
                    map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
                    map.put(KEY_DISCRIPTION, parser.getValue(e, KEY_DISCRIPTION));
                    map.put(KEY_CATEGORIES, parser.getValue(e, KEY_CATEGORIES));
                    map.put(KEY_ICON_URL, parser.getValue(e, KEY_ICON_URL));


                    map.put(KEY_CLICK_URL, parser.getValue(e, KEY_CLICK_URL));
                    String pkg = parser.getValue(e, KEY_PACKAGE);
                    // An offer is kept only if its title differs, ignoring case, from this app's
                    // name and its package is not installed. If any step throws, the catch below
                    // shows an alert. The offers added so far stay in offersList and are still
                    // bound by the block after it.
                    if (!map.get(KEY_TITLE).equalsIgnoreCase(getString(R.string.app_name)) && !appInstalledOrNot(pkg))
                        offersList.add(map);

                }
                // Dismisses only a dialog that is still on screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {

                }
                openAlert("Unexpected error !!!");
            }
            try {
                // Runs after both the success path and the error path, so the list view is bound
                // even to a partly filled or empty list.
                adapter = new LazyAdapter(moreAppsListView, offersList);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // open the selected app's link
                        try {
                            String URLApp = offersList.get(position).get(KEY_CLICK_URL);
                            try {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLApp));
                                startActivity(myIntent);
                            } catch (ActivityNotFoundException e) {

                            }
                        } catch (Exception e) {

                        }
                    }
                });

            } catch (Exception e) {

            }
        }

    }

    /**
     * True only when an active network exists and reports itself connected. It is static and takes
     * any Context.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivity = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    private void openAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MoreAppsListView.this);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialog = alertDialogBuilder.create();
        // show alert
        MoreAppsListView.this.runOnUiThread(new Runnable() {
            public void run() {
                alertDialog.show();
            }
        });
    }


    /**
     * getPackageInfo throws NameNotFoundException when no package has that name. That exception
     * and any other one are taken as not installed.
     */
    private boolean appInstalledOrNot(String pkgName) {
        boolean app_installed = false;
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        } catch (Exception e1) {
            app_installed = false;
        }
        return app_installed;
    }

}
