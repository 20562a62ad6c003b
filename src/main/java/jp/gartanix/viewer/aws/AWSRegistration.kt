/*
 * Registers for push by chaining two AWSApiRequest calls, endpoint creation and then topic
 * subscription, each started from the previous one's success callback, and then calls
 * App.setAppSync. A failure at either step ends the chain and calls failure once; success is
 * reported only after the last step.
 */
package jp.gartanix.viewer.aws

import jp.gartanix.viewer.App

class AWSRegistration {

    /**
     * Kept in a field so the nested request callbacks can report to it; calling registration again
     * replaces it.
     */
    private var callback: AWSRegistrationCallback? = null

    interface AWSRegistrationCallback	{
        fun success()
        fun failure()
    }

    fun registration(callback: AWSRegistrationCallback) {
        this.callback = callback
        setEndpoint()
    }

    private fun setEndpoint() {
        AWSApiRequest(AWSApiRequest.TYPE_SETENDPOINT, object: AWSApiRequest.AWSApiRequestCallback {
            override fun success() {
                setTopics()
            }
            override fun failure() {
                callback?.failure()
            }
        }).execute()
    }


    private fun setTopics() {
        AWSApiRequest(AWSApiRequest.TYPE_SETTOPICS, object: AWSApiRequest.AWSApiRequestCallback	{
            override fun success() {
                setAppSync()
            }
            override fun failure() {
                callback?.failure()
            }
        }).execute()
    }


    /**
     * This runs on the main thread, and it reports success even if App.instance is null.
     */
    private fun setAppSync() {
        App.instance?.setAppSync()
        callback?.success()
    }

}
