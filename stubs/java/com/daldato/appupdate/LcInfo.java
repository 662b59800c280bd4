// Stand-in for the maker's update client: holds the channel code sent as "lc" with a check.
package com.daldato.appupdate;

public class LcInfo {

    final String lc;

    public LcInfo(String lc) {
        this.lc = lc;
    }
}
