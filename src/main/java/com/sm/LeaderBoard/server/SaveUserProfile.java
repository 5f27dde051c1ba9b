/*
 * Sends a name and a picture string to the SaveUserProfile page; execute needs both, name first.
 */
package com.sm.LeaderBoard.server;

public class SaveUserProfile extends SaveName {

	@Override
	protected Void doInBackground(String... params) {
		post("SaveUserProfile", params[0], params[1]);
		return null;
	}
}
