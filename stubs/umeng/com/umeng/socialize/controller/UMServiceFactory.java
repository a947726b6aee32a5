// Stand-in for the Umeng social share SDK's com.umeng.socialize.controller.UMServiceFactory: gives
// the share controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/**
	 * The descriptor is ignored and each call makes a new service, unlike the SDK, which ties its
	 * controller to the descriptor.
	 */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
