/*
 * Sends the player's name to the leaderboard server from an AsyncTask background thread.
 * doInBackground calls post with a page name. post builds a url-encoded form from the shared
 * Constants ids and the given values, sends it with a new HttpClient, and prints the answer.
 * SaveUserProfile reuses post with another page and an extra field. Protocol and IO failures are
 * caught and dropped, so the caller learns nothing either way.
 */
package com.sm.LeaderBoard.server;

import android.os.AsyncTask;

import com.sm.LeaderBoard.utility.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SaveName extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		// params[0] is the name. execute must get at least one argument, or this throws
		// ArrayIndexOutOfBoundsException.
		post("SaveName", params[0], null);
		return null;
	}

	/** Posts smAppId, userId and name, and profilePic when it is given, to Constants.baseUrl + page. */
	protected void post(String page, String name, String profilePic) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Constants.baseUrl + page);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The ids are read when the request is built, so they must be set before execute.
			nameValuePairs.add(new BasicNameValuePair("smAppId", Constants.Value_smAppId));
			nameValuePairs.add(new BasicNameValuePair("userId", Constants.Value_userId));
			nameValuePairs.add(new BasicNameValuePair("name", name));
			if (profilePic != null)
				nameValuePairs.add(new BasicNameValuePair("profilePic", profilePic));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String answer = "";
			// Lines are joined with nothing between them. The answer is only printed, never
			// returned.
			for (String line = rd.readLine(); line != null; line = rd.readLine()) {
				answer += line;
			}
			rd.close();
			System.out.println("response " + page + "--->>>>" + answer);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// This runs on success and failure alike and releases this call's client.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
