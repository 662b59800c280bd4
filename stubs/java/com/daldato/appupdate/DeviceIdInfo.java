// Stand-in for the maker's update client: holds the device id sent as "id" with a check.
package com.daldato.appupdate;

public class DeviceIdInfo {

    final String id;

    public DeviceIdInfo(String id) {
        this.id = id;
    }
}
