// Stand-in for the DCloud HTML5+ runtime (a host program): the running 5+ app.
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IApp {

    /** The activity that shows the app's pages. */
    Activity getActivity();
}
