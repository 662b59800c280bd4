// Stand-in for the maker's update client configuration: the environment and the update URL
// setting.
package com.daldato.appupdate;

public class UpdateConfig {

    public static boolean debug;

    private static volatile String environment = "prod";

    public static void setEnvironment(String env) {
        environment = env;
    }

    /**
     * The system property appupdate.url when set, otherwise the default URL of the environment.
     */
    public static String getUpdateUrl() {
        String url = System.getProperty("appupdate.url");
        if (url != null && url.length() > 0) {
            return url;
        }
        String env = environment;
        if (env == null || env.length() == 0 || env.equals("prod")) {
            return "http://benchmark.example/misc/checkUpdate";
        }
        return "http://" + env + ".benchmark.example/misc/checkUpdate";
    }
}
