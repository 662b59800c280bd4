package com.daldato.toolbox.benchmark.update;

/**
 * The version name and description of an available update, passed to the handler.
 */
class UpdateInfo {
    String versionName;
    String description;
}
