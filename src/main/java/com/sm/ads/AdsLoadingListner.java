/*
 * Callback with a single flag telling the listener whether loading succeeded.
 */
package com.sm.ads;

public interface AdsLoadingListner {

	void libLoaded(boolean loaded);

}
