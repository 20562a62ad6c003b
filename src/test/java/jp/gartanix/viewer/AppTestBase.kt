/*
 * Before each Robolectric test this resets the app's singletons, points its URLs at a fresh news
 * API server and starts Firebase. Once per class loader it also starts an AWS server that the
 * SDK's region lookup and HTTPS calls reach. startHost runs before each test and stopHost after
 * it. Subclasses read server and aws for server-side state, use stand to put their own dispatcher
 * in front, waitUntil to wait for answers from other threads, and record to read what the AppSync
 * service holds.
 */
package jp.gartanix.viewer

import android.os.Looper
import com.amazonaws.amplify.generated.graphql.UpdateIwateModelMutation
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.regions.RegionUtils
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.provider.FirebaseInitProvider
import java.io.File
import javax.net.ssl.HttpsURLConnection
import jp.gartanix.viewer.data.SearchInfo
import jp.gartanix.viewer.stub.AwsServer
import jp.gartanix.viewer.stub.NewsApiServer
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import type.UpdateIwateModelInput

/**
 * Runs the app in its host, Robolectric, against the news API and AWS stand-ins: the host's part
 * for Firebase and the AWS SDK, the app's server URLs pointed at this machine, and the app's
 * singletons made anew.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Set anew in startHost for every test.
     */
    lateinit var server: NewsApiServer

    @Before
    fun startHost() {
        // Setting these private static fields to null through reflection makes the next
        // getInstance build a fresh object. State from an earlier test in the same process is
        // therefore not carried over.
        for ((owner, field) in listOf(UserSetting::class.java to "instance", ShimenSetting::class.java to "instance", SearchInfo::class.java to "minstance")) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        server = NewsApiServer().start()
        // The URLs must be set before any activity reads them. The free API and policy URLs are
        // derived from the two base URLs.
        App.API_BASE_URL = server.apiBaseUrl()
        App.FREE_API_BASE_URL = App.API_BASE_URL + "free/"
        App.VIEWER_BASE_URL = server.viewerBaseUrl()
        App.PORICY_HTML_URL = App.VIEWER_BASE_URL + "html/conditions.html"
        // Runs the provider as the manifest would, which initialises Firebase so
        // FirebaseMessaging.getInstance works in tests.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "jp.gartanix.viewer.firebaseinitprovider")
        // The SNS application and topic the app names exist; the SDK's HTTPS calls trust the stand-in.
        aws.applications.add(App.AWS_SNS_APPLICATION_ARN)
        aws.topics.add(App.AWS_SNS_TOPIC_ARN)
        HttpsURLConnection.setDefaultSSLSocketFactory(aws.trust.sslSocketFactory())
    }

    @After
    fun stopHost() {
        // Calls the app still has in flight may keep a connection open past the stand-in's wait.
        runCatching { server.stop() }
    }

    /** The stand-in's web server, whose dispatcher a test may put in front of the stand-in. */
    fun stand() = NewsApiServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(server) as MockWebServer

    /** Runs the main looper until the condition holds; the app's network answers come from other threads. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        // Each round runs the tasks posted to the main looper, where answers from network threads
        // land, then sleeps 10 ms to let those threads work. check throws IllegalStateException
        // with "timed out" once timeoutMs (15 s by default) has passed.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The record the AppSync service holds under [id], read with an update that changes nothing;
     * the service answers in order, so it comes after the app's own mutations.
     */
    fun record(id: String): UpdateIwateModelMutation.UpdateIwateModel? {
        var answer: Response<UpdateIwateModelMutation.Data>? = null
        // An input holding only the id, so the mutation changes no field and its answer is the
        // stored record.
        val read = UpdateIwateModelMutation.builder().input(UpdateIwateModelInput.builder().id(id).build()).build()
        AWSAppSyncClient.builder().build().mutate(read).enqueue(object : GraphQLCall.Callback<UpdateIwateModelMutation.Data> {
            override fun onResponse(response: Response<UpdateIwateModelMutation.Data>) {
                answer = response
            }

            override fun onFailure(e: ApolloException) {
                throw e
            }
        })
        waitUntil { answer != null }
        // Fails the test with a NullPointerException if the answer carries no data.
        return answer!!.data()!!.updateIwateModel()
    }

    companion object {
        /**
         * The AWS stand-in, started once: the SDK reads its regions file into RegionUtils, which
         * lives as long as this class loader. The app has read the built-in regions by the time a
         * test runs, so they are read again from the file that points at the stand-in.
         */
        val aws: AwsServer by lazy {
            // Runs on the first access to aws, so later tests in the same class loader share one
            // server and its lists.
            AwsServer().start().also {
                // The temporary file is removed when the JVM exits.
                val regions = File.createTempFile("regions", ".xml").apply { deleteOnExit() }
                regions.writeText(it.regionsXml(AwsServer.REGION))
                // The property names the file the SDK reads regions from, and init reads them
                // again now.
                System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.path)
                RegionUtils.init()
            }
        }
    }
}
