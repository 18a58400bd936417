// Stands in for com.miot.android.sdk.Miotlink_4004 of the Miotlink IoT platform SDK: only a field
// type in the app, never used.
package com.miot.android.sdk;

public class Miotlink_4004 {
}
