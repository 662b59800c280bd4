/*
 * Global flag, read by StatsReporter, that turns statistics reporting on or off.
 */
package com.daldato.toolbox.benchmark.utils;

public class Switches {

    public static boolean enabled = true;

}
