// Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here:
// only the members that this app calls.
package com.facebook.ads;

/**
 * Has no getErrorCode or getErrorMessage, unlike the SDK's AdError.
 */
public class AdError {
}
