/*
 * Declares an empty public class in the callback package, with no members.
 */
package com.lorratix.audiolib.callback;

public class ServerCloudCallback {
}
