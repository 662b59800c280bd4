// Stand-in for the maker's analytics configuration: it only keeps the environment name.
package com.daldato.stats.core;

public class StatsConfig {

    private static volatile String environment;

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static String getEnvironment() {
        return environment;
    }
}
