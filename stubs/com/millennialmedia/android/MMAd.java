// Stand-in for the Millennial Media ads SDK, which is not served: an ad placement.
package com.millennialmedia.android;

public interface MMAd {
}
