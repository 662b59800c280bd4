package com.daldato.toolbox.benchmark.update;

/**
 * Starts downloading the forced update, as UpdateNowListener does for a normal one.
 */
class ForceUpdateListener extends UpdateNowListener {

    ForceUpdateListener(UpdateHelper helper) {
        super(helper);
    }
}
