/*
 * Registers this device's push token and endpoint ARN in an AppSync model: the first call creates
 * a record, and later calls update it by the stored id. setAppSync is the entry point.
 * callMutation picks create or update from UserSetting.appSyncId, and it calls itself again when
 * the server reports a DynamoDB conditional-check failure. appSyncRetryFlag, reset on each
 * setAppSync call, limits the create path to one retry, and a successful create stores the
 * returned id for later updates.
 */
package jp.gartanix.viewer

import android.content.Context

import com.amazonaws.amplify.generated.graphql.CreateIwateModelMutation
import com.amazonaws.amplify.generated.graphql.UpdateIwateModelMutation
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.ClearCacheException
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

import type.CreateIwateModelInput
import type.UpdateIwateModelInput

class ProductAppSync {
    private val appSyncClient: AWSAppSyncClient
    /**
     * Set to true once a create has been retried; it is cleared only in setAppSync.
     */
    private var appSyncRetryFlag = false

    constructor(context: Context, provider: CognitoCachingCredentialsProvider) {
        val awsConfiguration = AWSConfiguration(context)
        // Selects the configuration section named by App.AWS_APPSYNC_ENV before the client is
        // built.
        awsConfiguration.setConfiguration(App.AWS_APPSYNC_ENV)
        appSyncClient = AWSAppSyncClient.builder()
                .context(context)
                .credentialsProvider(provider)
                .awsConfiguration(awsConfiguration)
                .build()
        try {
            // Caches are cleared on every construction. A ClearCacheException is printed and
            // otherwise ignored, so the constructor still completes.
            appSyncClient.clearCaches()
        } catch (e: ClearCacheException) {
            e.printStackTrace()
        }
    }

    fun setAppSync() {
        // Nothing is sent while queued mutations are still pending, so repeated calls do not stack
        // requests.
        if (!appSyncClient.isMutationQueueEmpty) {
            return
        }

        appSyncRetryFlag = false

        callMutation()
    }

    private fun callMutation() {
        // A non-empty stored id means an update; an empty id means a create.
        if (UserSetting.getInstance().appSyncId.length > 0) {
            // Update
            val input = UpdateIwateModelInput.builder()
                    .id(UserSetting.getInstance().appSyncId)
                    .deviceToken(UserSetting.getInstance().pushToken)
                    .endpointArn(UserSetting.getInstance().endpointArn)
                    .build()

            appSyncClient.mutate(UpdateIwateModelMutation.builder().input(input).build()).enqueue(object : GraphQLCall.Callback<UpdateIwateModelMutation.Data> {
                override fun onResponse(response: Response<UpdateIwateModelMutation.Data>) {
                    if (response.errors().size > 0) {
                        // Only a reply with exactly one error is examined. For example, if the
                        // server rejects a stale id with the conditional-check error, the id is
                        // cleared and callMutation reruns on the create path.
                        if (response.errors().size == 1) {
                            val customAttributes = response.errors()[0].customAttributes()
                            if (customAttributes["errorType"] == "DynamoDB:ConditionalCheckFailedException") {
                                // AppSyncIdを削除して、再度送信
                                UserSetting.getInstance().appSyncId = ""
                                callMutation()
                            }
                        }
                    }
                }

                override fun onFailure(e: ApolloException) {
                }
            })
        } else {
            // Create
            val input = CreateIwateModelInput.builder()
                    .deviceToken(UserSetting.getInstance().pushToken)
                    .endpointArn(UserSetting.getInstance().endpointArn)
                    .build()

            appSyncClient.mutate(CreateIwateModelMutation.builder().input(input).build()).enqueue(object : GraphQLCall.Callback<CreateIwateModelMutation.Data> {
                override fun onResponse(response: Response<CreateIwateModelMutation.Data>) {
                    if (response.errors().isNotEmpty()) {
                        if (response.errors().size == 1) {
                            val customAttributes = response.errors()[0].customAttributes()
                            if (customAttributes["errorType"] == "DynamoDB:ConditionalCheckFailedException") {
                                // The flag allows a single create retry. A second matching error
                                // is dropped until setAppSync runs again.
                                if (!appSyncRetryFlag) {
                                    appSyncRetryFlag = true
                                    callMutation()
                                }
                            }
                        }
                    } else {
                        // Storing the created id makes the next setAppSync take the update path.
                        UserSetting.getInstance().appSyncId = response.data()!!.createIwateModel()!!.id()
                    }
                }

                override fun onFailure(e: ApolloException) {
                }
            })
        }
    }

}
