// Stand-in for the Millennial Media ads SDK, which is not served: an ad request with no targeting.
package com.millennialmedia.android;

public class MMRequest {
}
