// Stand-in for the maker's environment switcher SDK (com.mobile2345.env), which no registry serves.
// The environment is the backend's address on this machine, host:port (e.g. 127.0.0.1:8080), taken
// from the system property guard.backend or else the environment variable GUARD_BACKEND; without
// either it is "" (online).
package com.mobile2345.env;

import android.content.Context;

public class EnvSwitcher {

    public static void init(Context context) {
    }

    public static String getProjectEnv(String project) {
        String env = System.getProperty("guard.backend");
        if (env == null || env.isEmpty()) {
            env = System.getenv("GUARD_BACKEND");
        }
        return env == null ? "" : env;
    }

    public static boolean isOnline(String env) {
        return env == null || env.isEmpty();
    }
}
