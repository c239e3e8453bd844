/* Stand-in for the native libiconv that MainActivity loads: an empty library, so that System.loadLibrary("iconv") succeeds. */
