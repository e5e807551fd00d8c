// Stand-in for the Kiip rewards SDK, which is not served: the view-less fragment that shows
// rewards. With no reward (null) there is nothing to show.
package me.kiip.sdk;

import android.support.v4.app.Fragment;

public class KiipFragmentCompat extends Fragment {

	public void showPoptart(Poptart poptart) {
	}
}
