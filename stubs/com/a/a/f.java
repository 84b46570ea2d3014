// Stand-in for the ADB client library (AdbLib, obfuscated com.a.a): the progress callback of a
// file push.
package com.a.a;

public interface f {
}
