// Stand-in for the maker's update client: a listener for both checks and downloads.
package com.daldato.appupdate;

public interface UpdateListener extends CheckUpdateListener, DownloadListener {
}
