/*
 * Performs one Amazon SNS call, chosen by type, on a new background thread and reports the outcome
 * on the main thread through the callback. The endpoint-creation call stores the returned endpoint
 * ARN in UserSetting, and the enable, disable and topic-subscription calls read it from there, so
 * creation has to succeed first. Any exception is printed and turns the result into failure; a
 * type with no branch makes no call and reports success.
 */
package jp.gartanix.viewer.aws

import android.os.Handler
import android.os.Looper
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest
import jp.gartanix.viewer.App
import jp.gartanix.viewer.UserSetting

class AWSApiRequest(private val type: Int, private val callback: AWSApiRequestCallback) {

    interface AWSApiRequestCallback	{
        fun success()
        fun failure()
    }

    fun execute() {
        // Bound to the main looper, so the callback runs on the main thread whichever thread calls
        // execute.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            var error: Exception? = null

            when (type) {
                TYPE_SETENDPOINT -> {
                    App.instance!!.getCognitoProvider().clearCredentials()

                    val request = CreatePlatformEndpointRequest()
                    request.setPlatformApplicationArn(App.AWS_SNS_APPLICATION_ARN)
                    // The push token held in UserSetting becomes the token of the new SNS
                    // endpoint.
                    request.setToken(UserSetting.getInstance().pushToken)
                    try {
                        val result = App.instance!!.getAWSSNSClient().createPlatformEndpoint(request)
                        UserSetting.getInstance().endpointArn = result.endpointArn
                    } catch (e: Exception) {
                        e.printStackTrace()
                        error = e
                    }
                }

                TYPE_ENABLE, TYPE_DISABLE -> {
                    val request = SetEndpointAttributesRequest()
                    request.endpointArn = UserSetting.getInstance().endpointArn
                    // SNS takes endpoint attributes as strings, so the Enabled flag is sent as the
                    // text true or false.
                    val attributes = HashMap<String?, String?>()
                    if (type == TYPE_ENABLE) {
                        attributes["Enabled"] = "true"
                    } else {
                        attributes["Enabled"] = "false"
                    }
                    request.setAttributes(attributes)
                    try {
                        App.instance!!.getAWSSNSClient().setEndpointAttributes(request)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        error = e
                    }
                }

                TYPE_SETTOPICS -> try {
                    // Subscribes the stored endpoint ARN to the topic, using the application
                    // protocol.
                    App.instance!!.getAWSSNSClient().subscribe(App.AWS_SNS_TOPIC_ARN, "application", UserSetting.getInstance().endpointArn)
                } catch (e: Exception) {
                    e.printStackTrace()
                    error = e
                }
            }

            // A val copy of the outcome is what the posted lambda reads on the main thread.
            val finalError = error
            handler.post {
                if (finalError == null) {
                    callback.success()
                } else {
                    callback.failure()
                }
            }
        }.start()

    }

    companion object {
        const val TYPE_SETENDPOINT = 1
        const val TYPE_ENABLE = 2
        const val TYPE_DISABLE = 3
        const val TYPE_SETTOPICS = 4
    }
}
