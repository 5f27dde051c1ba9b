/*
 * Fetches the leaderboard for the level passed in the intent extra "level", stores it in the
 * static fields of Constants, then opens MainActivity and closes itself. On first launch, marked
 * by a missing firstTime preference, it first asks for a name. Either dialog button records
 * firstTime and starts the fetch, and OK also sends a non-empty name through SaveName. serverData
 * posts the request fields held in Constants and parses the JSON answer into Constants.list and
 * the User_ fields. It reports success to onPostExecute, which shows a message and finishes on
 * failure. Backing out cancels a running fetch.
 */
package com.sm.LeaderBoard.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sm.LeaderBoard.server.SaveName;
import com.sm.LeaderBoard.utility.Constants;
import com.sm.demo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoard extends Activity {
    /**
     * The running fetch, kept so onBackPressed can cancel it; null until a fetch starts.
     */
    serverData serverTask;
    LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        progressLayout = (LinearLayout) findViewById(R.id.progressbar_view);
        SharedPreferences prefs = getSharedPreferences("myData", MODE_PRIVATE);
        String isFirst = prefs.getString("firstTime", null);


        // Closing the dialog without pressing a button runs neither handler. firstTime then stays
        // unset, no fetch starts, and the dialog returns on the next launch.
        if (isFirst == null) {
            // Hidden while the name dialog is open, and made visible again by either button before
            // the fetch starts.
            progressLayout.setVisibility(View.INVISIBLE);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            final EditText edittext = new EditText(getApplicationContext());
            alert.setMessage("Enter Your Name");
            alert.setTitle("LEADERBOARD");
            alert.setView(edittext);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String enteredName = edittext.getText().toString();

                    SharedPreferences.Editor editor = getSharedPreferences("myData", MODE_PRIVATE).edit();
                    editor.putString("firstTime", "false");
                    editor.commit();

                    // An empty name is not sent, but the fetch below still runs.
                    if (enteredName.length() > 0) {
                        // send the entered name to the server
                        new SaveName().execute(enteredName);
                    }
                    progressLayout.setVisibility(View.VISIBLE);
                    Bundle b = getIntent().getExtras();
                    // Without extras nothing is fetched, and the screen stays open with the
                    // progress view showing.
                    if (b != null) {
                        String level = b.getString("level");
                        // The level goes into Constants as well as to the task, which receives it
                        // as params[0].
                        Constants.Value_level = level;
                        serverTask = new serverData();
                        serverTask.execute(level);
                    }

                }
            });
            alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                // Canceled.
                public void onClick(DialogInterface dialog, int whichButton) {

                    SharedPreferences.Editor editor = getSharedPreferences("myData", MODE_PRIVATE).edit();
                    editor.putString("firstTime", "false");
                    editor.commit();

                    progressLayout.setVisibility(View.VISIBLE);
                    Bundle b = getIntent().getExtras();
                    if (b != null) {
                        String level = b.getString("level");
                        Constants.Value_level = level;
                        serverTask = new serverData();
                        serverTask.execute(level);
                    }

                }
            });
            alert.show();
        } else {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String level = b.getString("level");
                Constants.Value_level = level;
                serverTask = new serverData();
                serverTask.execute(level);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Each instance runs once. response starts empty and collects the body line by line.
     */
    public class serverData extends AsyncTask<String, Integer, Boolean> {
        String response = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Cleared first so rows from an earlier fetch never mix with the new ones. On
                // failure the list stays empty.
                Constants.list.clear();
                // postData returns true once the body has been parsed, and false after a protocol
                // or I/O failure.
                return postData(params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // False for an empty or malformed body, as for a failed request; onPostExecute then
            // shows a message instead of opening the leaderboard.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Not reached after a cancel, because a cancelled AsyncTask calls onCancelled instead,
            // so MainActivity is then not opened.
            if (!result) {
                Toast.makeText(getApplicationContext(), "Could not load the leaderboard", Toast.LENGTH_SHORT).show();
                LeaderBoard.this.finish();
                return;
            }
            // MainActivity opens only after Constants has been filled. This screen is closed so
            // that back does not return to it.
            Intent intent = new Intent(LeaderBoard.this, MainActivity.class);
            startActivity(intent);
            LeaderBoard.this.finish();
        }

        /** Fills Constants from the server's answer; false when the request fails. */
        public boolean postData(String level) throws JSONException {
            HttpClient httpclient = new DefaultHttpClient();
            // A form-encoded POST to baseUrl plus GetScore with eight fields. All come from
            // Constants except the level argument.
            HttpPost httppost = new HttpPost(Constants.baseUrl + "GetScore");
            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("smAppId", Constants.Value_smAppId));
                nameValuePairs.add(new BasicNameValuePair("userId", Constants.Value_userId));
                nameValuePairs.add(new BasicNameValuePair("level", level));
                nameValuePairs.add(new BasicNameValuePair("limit", Constants.Value_limit));
                nameValuePairs.add(new BasicNameValuePair("duration", Constants.Value_duration));
                nameValuePairs.add(new BasicNameValuePair("leaderBordType", Constants.Value_leaderBordType));
                nameValuePairs.add(new BasicNameValuePair("order", Constants.Value_order));
                nameValuePairs.add(new BasicNameValuePair("order1", Constants.Value_order1));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                System.out.println("response url getscore " + nameValuePairs);

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                InputStream is = response.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));

                // The lines are joined without their line breaks.
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    this.response += line;
                }
                rd.close();
                System.out.println("response get score--->>>>" + this.response);
                if (this.response != null) {
                    JSONObject json = new JSONObject(this.response);
                    JSONArray array = json.getJSONArray("score");
                    Constants.totalUsers = json.getInt("totalUsers");
                    // org.json's getString yields the text null when userInfo is JSON null,
                    // meaning the user has no entry. yourPosition is then set to -1.
                    if (!json.getString("userInfo").equalsIgnoreCase("null")) {
                        JSONObject userInfo = json.getJSONObject("userInfo");
                        Constants.User_pic = userInfo.getString("profilePic");
                        Constants.User_name = userInfo.getString("name");

                        SharedPreferences prefs = getSharedPreferences("myData", MODE_PRIVATE);
                        String userName = prefs.getString("userName", null);

                        // Saved only when no userName is stored yet, so the first name received is
                        // kept and later ones do not overwrite it.
                        if (userName == null) {

                            SharedPreferences.Editor editor = getSharedPreferences("myData", MODE_PRIVATE).edit();
                            editor.putString("userName", Constants.User_name);
                            editor.commit();
                        }

                        // The level field is read, here and for every row, only for leaderboard
                        // type 4. Other types leave User_level unchanged and give rows no Sixth
                        // entry.
                        if (Constants.Value_leaderBordType.equalsIgnoreCase("4")) {
                            Constants.User_level = userInfo.getString("level");
                        }
                        Constants.User_score = userInfo.getString("score");
                        Constants.User_flag = userInfo.getString("flag");
                        Constants.yourPosition = json.getInt("user-position");
                    } else {
                        Constants.yourPosition = -1;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        HashMap<String, String> temp = new HashMap<String, String>();
                        // The rank is the 1-based array position, so the third element gets "3".
                        // The server's order is taken as the ranking.
                        temp.put("First", "" + (i + 1));
                        String name = obj.getString("name");
                        // Names longer than seven characters are cut to their first six, so
                        // "abcdefgh" becomes "abcdef". A seven-character name is kept whole.
                        if (name.length() > 7) {
                            String shortName = name.substring(0, 6);
                            temp.put("Second", shortName);
                        } else {
                            temp.put("Second", name);
                        }
                        temp.put("Third", obj.getString("score"));
                        temp.put("Fourth", obj.getString("profilePic"));
                        temp.put("Fifth", obj.getString("flag"));
                        if (Constants.Value_leaderBordType.equalsIgnoreCase("4")) {
                            temp.put("Sixth", obj.getString("level"));
                        }
                        temp.put("id", obj.getString("id"));

                        Constants.list.add(temp);
                    }
                }
                // Reached when parsing finished without throwing. A JSONException from any get
                // call leaves this method and is caught in doInBackground.
                return true;
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                // Runs on every exit, including a thrown JSONException, so the client's
                // connections are released in each case.
                httpclient.getConnectionManager().shutdown();
            }
            // Reached only after a ClientProtocolException or an IOException, both swallowed
            // above.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. A fetch still running is then cancelled with
        // interruption, so it does not open MainActivity afterwards.
        super.onBackPressed();
        if (serverTask != null) {
            if (serverTask.getStatus() == AsyncTask.Status.RUNNING) {
                serverTask.cancel(true);
            }
        }
    }
}
