// Stand-in for com.mobile2345.fasth5.d_2, the config of the maker's H5 speed-up SDK (not served
// by any registry; the shrunk names are the ones the project calls). Plain: the stand-in SDK
// needs none of the values.
package com.mobile2345.fasth5;

public class d_2 {

    public static class b_2 {

        /** Debug mode. */
        public b_2 l(boolean debug) {
            return this;
        }

        /** Address of the app's H5 config. */
        public b_2 j(String configUrl) {
            return this;
        }

        /** Module name. */
        public b_2 g(String moduleName) {
            return this;
        }

        /** Builds the config. */
        public d_2 h() {
            return new d_2();
        }
    }
}
