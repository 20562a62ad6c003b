// Stand-in for the AppSync client (com.amazonaws:aws-android-sdk-appsync), which is not served:
// the failure a GraphQLCall hands to its callback.
package com.apollographql.apollo.exception;

public class ApolloException extends Exception {
    /**
     * The library's class also has a constructor taking only a message, which this stub lacks.
     */
    public ApolloException(String message, Throwable cause) {
        super(message, cause);
    }
}
