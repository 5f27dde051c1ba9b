package com.sm.banner;

import java.util.HashMap;

/**
 * Callbacks for an ad request: the ad's fields on success, an error code on failure, and a
 * redirect code.
 */
public interface SMAdsControllerInterface {

	void AdsRecived(HashMap<String, String> hashMap);

	void AdsError(int errorCode);

	void AdsRedirect(int code);

}
