// Stand-in for the AppSync client (com.amazonaws:aws-android-sdk-appsync), which is not served:
// a call that answers once, on a thread of its own.
package com.apollographql.apollo;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

public interface GraphQLCall<T> {
    void enqueue(Callback<T> callback);

    /**
     * An interface here, as ProductAppSync implements it with object expressions that call no
     * constructor.
     */
    interface Callback<T> {
        void onResponse(Response<T> response);

        void onFailure(ApolloException e);
    }
}
