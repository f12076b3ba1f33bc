// generated-skeleton
package com.us.api;

public class LoadReporter {
    public static enum Stage { ;
        public static class DOWNLOAD_FAIL {
        }
        public static class DOWNLOAD_START {
        }
        public static class DOWNLOAD_SUCCESS {
        }
        public static class PARSE_FAIL {
        }
        public static class PARSE_START {
        }
        public static class PARSE_SUCCESS {
        }
    }
}
