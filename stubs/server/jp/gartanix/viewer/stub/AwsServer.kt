/*
 * Unlike Cognito and SNS, it keeps everything in this object's maps and lists for its lifetime
 * and, as dispatch is synchronized, answers one request at a time.
 */
package jp.gartanix.viewer.stub

import java.util.UUID

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

import org.json.JSONObject

/**
 * Stand-in for the AWS services the app's push registration calls, which cannot be had here:
 * Cognito Identity (JSON bodies named by X-Amz-Target) and SNS (form POSTs named by Action, XML
 * answers), written from the requests and answers of the AWS SDK's clients. The SDK calls its
 * endpoints over HTTPS only, so it serves TLS for localhost with a certificate of its own, which
 * the caller has to trust. It keeps what it is told: identities and the keys they were given (SNS
 * takes only a live key), platform endpoints under the applications that exist, topic
 * subscriptions and endpoint attributes.
 */
class AwsServer : Dispatcher()
{
    class Endpoint(val arn: String, val application: String, val token: String, val attributes: MutableMap<String, String> = mutableMapOf())

    class Subscription(val arn: String, val topic: String, val protocol: String, val endpoint: String)

    private val server = MockWebServer()
    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()

    /** What a caller has to trust to reach this server. */
    val trust: HandshakeCertificates = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()

    /** identity id -> identity pool id */
    val identities = mutableMapOf<String, String>()
    /** access key id -> when it expires, in epoch seconds */
    private val accessKeys = mutableMapOf<String, Long>()
    /** The platform application ARNs and topic ARNs that exist. */
    val applications = mutableSetOf<String>()
    val topics = mutableSetOf<String>()
    val endpoints = mutableListOf<Endpoint>()
    val subscriptions = mutableListOf<Subscription>()

    fun start(): AwsServer
    {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = this
        server.start()
        return this
    }

    /**
     * The SDK's regions file (XmlFile/Regions/Region) with one region whose sns and
     * cognito-identity endpoints are this server.
     */
    fun regionsXml(region: String): String
    {
        val host = "localhost:" + server.port
        val endpoints = listOf("sns", "cognito-identity").joinToString("") {
            "<Endpoint><ServiceName>$it</ServiceName><Http>false</Http><Https>true</Https><Hostname>$host</Hostname></Endpoint>"
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XmlFile><Regions><Region><Name>$region</Name>" +
                "<Domain>amazonaws.com</Domain>$endpoints</Region></Regions></XmlFile>"
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse
    {
        val body = request.body.readUtf8()
        val target = request.getHeader("X-Amz-Target")
        return if (target != null) cognito(target.substringAfter('.'), JSONObject(body))
        else sns(NewsApiServer.form(body), request.getHeader("Authorization") ?: "")
    }

    private fun cognito(operation: String, input: JSONObject): MockResponse
    {
        return when (operation)
        {
            "GetId" ->
            {
                val identityId = REGION + ":" + UUID.randomUUID()
                // Any IdentityPoolId is accepted and no logins are checked, whereas Cognito
                // answers ResourceNotFoundException for a pool that does not exist.
                identities[identityId] = input.getString("IdentityPoolId")
                json(JSONObject().put("IdentityId", identityId))
            }
            "GetCredentialsForIdentity" ->
            {
                val identityId = input.getString("IdentityId")
                if (identityId !in identities) return cognitoError("ResourceNotFoundException", "Identity '$identityId' not found.")
                val accessKey = "ASIA" + NewsApiServer.hex(8).uppercase()
                val expiry = System.currentTimeMillis() / 1000 + 3600
                accessKeys[accessKey] = expiry
                json(JSONObject().put("IdentityId", identityId).put("Credentials", JSONObject()
                        .put("AccessKeyId", accessKey).put("SecretKey", NewsApiServer.hex(20)).put("SessionToken", NewsApiServer.hex(32)).put("Expiration", expiry)))
            }
            else -> cognitoError("UnknownOperationException", operation)
        }
    }

    private fun sns(form: Map<String, String>, authorization: String): MockResponse
    {
        // AWS4 signing names the key in "Credential=<key>/<date>/<region>/sns/aws4_request".
        val accessKey = authorization.substringAfter("Credential=", "").substringBefore('/')
        // Only the access key id and its expiry are checked, not the request signature or session
        // token, which SNS verifies; a key never handed out reads as 0 and so fails.
        if ((accessKeys[accessKey] ?: 0) < System.currentTimeMillis() / 1000)
        {
            return snsError(403, "InvalidClientTokenId", "The security token included in the request is invalid.")
        }
        val action = form["Action"] ?: ""
        return when (action)
        {
            "CreatePlatformEndpoint" ->
            {
                val application = form["PlatformApplicationArn"] ?: ""
                if (application !in applications) return snsError(404, "NotFound", "PlatformApplication does not exist")
                val token = form["Token"] ?: ""
                // The same token under the same application keeps its endpoint.
                val endpoint = endpoints.find { it.application == application && it.token == token }
                        ?: Endpoint(application.replaceFirst(":app/", ":endpoint/") + "/" + UUID.randomUUID(), application, token)
                                .also { endpoints.add(it) }
                snsAnswer(action, "EndpointArn" to endpoint.arn)
            }
            "Subscribe" ->
            {
                val topic = form["TopicArn"] ?: ""
                val protocol = form["Protocol"] ?: ""
                val endpoint = form["Endpoint"] ?: ""
                if (topic !in topics) return snsError(404, "NotFound", "Topic does not exist")
                if (protocol == "application" && endpoints.none { it.arn == endpoint })
                {
                    return snsError(400, "InvalidParameter", "Invalid parameter: Endpoint")
                }
                val subscription = subscriptions.find { it.topic == topic && it.protocol == protocol && it.endpoint == endpoint }
                        ?: Subscription(topic + ":" + UUID.randomUUID(), topic, protocol, endpoint).also { subscriptions.add(it) }
                snsAnswer(action, "SubscriptionArn" to subscription.arn)
            }
            "SetEndpointAttributes" ->
            {
                val endpoint = endpoints.find { it.arn == form["EndpointArn"] } ?: return snsError(404, "NotFound", "Endpoint does not exist")
                var n = 1
                while (form.containsKey("Attributes.entry.$n.key"))
                {
                    endpoint.attributes[form.getValue("Attributes.entry.$n.key")] = form["Attributes.entry.$n.value"] ?: ""
                    n++
                }
                snsAnswer(action)
            }
            else -> snsError(400, "InvalidAction", "The action $action is not valid for this web service.")
        }
    }

    private fun json(body: JSONObject): MockResponse =
            MockResponse().setHeader("Content-Type", "application/x-amz-json-1.1").setBody(body.toString())

    private fun cognitoError(type: String, message: String): MockResponse =
            json(JSONObject().put("__type", type).put("message", message)).setResponseCode(400).setHeader("x-amzn-ErrorType", type)

    private fun snsAnswer(action: String, vararg result: Pair<String, String>): MockResponse
    {
        val fields = result.joinToString("") { "<${it.first}>${it.second}</${it.first}>" }
        val resultXml = if (result.isEmpty()) "" else "<${action}Result>$fields</${action}Result>"
        return xml("<${action}Response xmlns=\"$SNS_XMLNS\">$resultXml<ResponseMetadata><RequestId>${UUID.randomUUID()}</RequestId></ResponseMetadata>" +
                "</${action}Response>")
    }

    private fun snsError(code: Int, error: String, message: String): MockResponse =
            xml("<ErrorResponse xmlns=\"$SNS_XMLNS\"><Error><Type>Sender</Type><Code>$error</Code><Message>$message</Message></Error>" +
                    "<RequestId>${UUID.randomUUID()}</RequestId></ErrorResponse>").setResponseCode(code)

    private fun xml(body: String): MockResponse = MockResponse().setHeader("Content-Type", "text/xml").setBody(body)

    companion object
    {
        const val REGION = "ap-northeast-1"
        const val SNS_XMLNS = "http://sns.amazonaws.com/doc/2010-03-31/"
    }
}
