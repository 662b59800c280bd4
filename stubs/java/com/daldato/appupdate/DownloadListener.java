// Stand-in for the maker's update client: the listener told whether a download starts.
package com.daldato.appupdate;

public interface DownloadListener {

    void onDownloadStart();

    void onNoUpdateToDownload();
}
