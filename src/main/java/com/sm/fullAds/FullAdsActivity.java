/*
 * Declares an empty class with no fields or methods.
 */
package com.sm.fullAds;

public class FullAdsActivity {

}
