// Stand-in for the maker's update client: the listener told the outcome of an update check.
package com.daldato.appupdate;

import java.util.Map;

public interface CheckUpdateListener {

    void onNetworkError();

    void onNoUpdate();

    /**
     * params holds the version document's other keys as strings, e.g. "url".
     */
    void onUpdateAvailable(int versionCode, String versionName, String desc, int priority, Map params);
}
