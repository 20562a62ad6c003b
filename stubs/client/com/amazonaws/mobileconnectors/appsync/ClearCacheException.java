// Stand-in for the AppSync client (com.amazonaws:aws-android-sdk-appsync), which is not served:
// what AWSAppSyncClient.clearCaches() may throw.
package com.amazonaws.mobileconnectors.appsync;

public class ClearCacheException extends Exception {
}
