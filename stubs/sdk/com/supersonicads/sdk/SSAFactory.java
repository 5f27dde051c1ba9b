// Stand-in for the Supersonic SDK's factory: hands out one shared advertiser.
package com.supersonicads.sdk;

public class SSAFactory {

	private static final SSAAdvertiser advertiser = new SSAAdvertiser();

	public static SSAAdvertiser getAdvertiserInstance() {
		return advertiser;
	}
}
