package jp.gartanix.viewer.stub

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the news API server the app talks to (App.API_BASE_URL = <server>/books/iwate/,
 * App.VIEWER_BASE_URL = <server>/viewer/iwate/), written from the app's callers. It answers from
 * the data below, which tests may change: users log in to random session ids sent back as the
 * whole Cookie header, issues give their list entry, page JSON and zip, page images and
 * thumbnails are solid-colour JPEGs guarded by the live sign (a wrong one gets CloudFront's 403),
 * breaking news items are paged newest first, and the terms page is the one the app bundles.
 */
class NewsApiServer : Dispatcher()
{
    class User(val mail: String, var pass: String, val uid: String)

    class Area(val id: String, var name: String, var disp: Boolean = true)

    class Page(val num: Int, var ver: String, var name: String)

    /**
     * The area doubles as the list entry's ppkbn, which the app's area filter compares with
     * area_id. A thumbnail without "://" lies under the viewer base URL.
     */
    class Issue(val id: String, var area: String, var date: LocalDate, var title: String, var openTime: String,
                val pages: MutableList<Page>, var thumbnail: String = "thumb/$id.jpg", var open: Boolean = true)

    class NewsItem(val pushId: String, var dataType: Int, var title: String, var text: String, var url: String)

    /** app_info.android; "0" versions ask for no update. */
    class AppUpdate(var mustVersion: String = "0", var mustSdkVersion: String = "0", var newVersion: String = "0",
                    var newSdkVersion: String = "0", var url: String = "market://details?id=jp.gartanix.viewer")

    private val server = MockWebServer()

    val users = mutableListOf(User("user@example.com", "password1", "10001"))
    /** session id -> uid ("" for a free login) */
    val sessions = mutableMapOf<String, String>()
    val areas = mutableListOf(Area("1", "県央版"), Area("2", "県南版"), Area("3", "沿岸版"))
    val issues = mutableListOf<Issue>()
    val news = mutableListOf<NewsItem>()
    val appUpdate = AppUpdate()
    var sign = newSign()
        private set

    init
    {
        // Three dates, two areas each, four to six pages; the last page of each has its own ver.
        for (day in 1..3)
        {
            for (area in areas.take(2))
            {
                val date = LocalDate.of(2026, 12, day)
                val id = date.format(DateTimeFormatter.BASIC_ISO_DATE) + "_" + area.id
                val count = 4 + (day + area.id.toInt()) % 3
                val pages = (1..count).map { Page(it, if (it == count) "2" else "1", "${it}面") }.toMutableList()
                issues.add(Issue(id, area.id, date, "朝刊 ${area.name}", date.format(DateTimeFormatter.BASIC_ISO_DATE) + "0500", pages))
            }
        }
        val pushTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.ROOT)
        for (n in 1..25)
        {
            val pushId = LocalDateTime.of(2026, 12, 3, 20, 0).minusHours(2L * n).format(pushTime) + "01"
            val link = n % 2 == 1
            news.add(NewsItem(pushId, if (link) 1 else 2, "速報 $n", "速報 $n の本文です。",
                    if (link) "https://www.viewer-news.example/sokuhou/$pushId.html" else ""))
        }
    }

    fun start(): NewsApiServer
    {
        System.setProperty("java.awt.headless", "true")
        server.dispatcher = this
        server.start()
        return this
    }

    fun stop()
    {
        server.shutdown()
    }

    /** "http://<this machine>:<port>/" */
    fun baseUrl(): String = server.url("/").toString()

    fun apiBaseUrl(): String = baseUrl() + "books/$PRODUCT/"

    fun viewerBaseUrl(): String = baseUrl() + "viewer/$PRODUCT/"

    /** Every session ends, so the next call answers rcd "13". */
    @Synchronized
    fun expireSessions()
    {
        sessions.clear()
    }

    /** A new sign; images asked with the old one get 403 until getSign is called. */
    @Synchronized
    fun rotateSign()
    {
        sign = newSign()
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse
    {
        val url = request.requestUrl ?: return status(400)
        val path = url.encodedPath
        return when
        {
            path.startsWith("/books/$PRODUCT/") ->
                api(path.removePrefix("/books/$PRODUCT/").removePrefix("free/"), form(request.body.readUtf8()), request.getHeader("Cookie") ?: "")
            // The terms page, as the app bundles it.
            path == "/viewer/$PRODUCT/html/conditions.html" ->
                MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(File("src/main/assets/conditions.html").readText())
            path.startsWith("/viewer/$PRODUCT/") -> image(path.removePrefix("/viewer/$PRODUCT/"), url.encodedQuery ?: "")
            else -> status(404)
        }
    }

    private fun api(call: String, form: Map<String, String>, cookie: String): MockResponse
    {
        when (call)
        {
            "login" ->
            {
                val user = users.find { it.mail == form["mla"] && it.pass == form["ups"] } ?: return answer("1")
                val sessionId = newSession(user.uid)
                return answer("0") { put("session_id", sessionId).put("result", JSONArray().put(JSONObject().put("uid", user.uid))) }
            }
            "freeLogin" ->
            {
                val sessionId = newSession("")
                return answer("0") { put("session_id", sessionId) }
            }
        }
        if (cookie !in sessions)
        {
            // The zip download reads no JSON: it takes HTTP 403 as the session error.
            return if (call == "getShimen100") status(403) else answer(SESSION_EXPIRED)
        }
        return when (call)
        {
            "logout" ->
            {
                sessions.remove(cookie)
                answer("0")
            }
            "getMenujson" -> answer("0") {
                put("select_lists", JSONArray(areas.map { JSONObject().put("area_id", it.id).put("name", it.name).put("disp_flg", it.disp) }))
                put("menu_json", JSONArray(issues.filter { it.open }.sortedByDescending { it.date }.map { menuEntry(it) }))
            }
            "getShimenJson" ->
            {
                val issue = openIssue(form["shimen"]) ?: return answer(SHIMEN_CLOSED)
                answer("0") { put("shimen_json", shimenJson(issue).toString()).put("sign", sign) }
            }
            "getShimen100" -> openIssue(form["shimen"])?.let { shimenZip(it) } ?: status(404)
            "getSign" -> answer("0") { put("sign", sign) }
            "getPushList" ->
            {
                // Newest first, the page after the given item; without one, the newest page.
                val after = form["pushid"]
                val page = news.sortedByDescending { it.pushId }.filter { after == null || it.pushId < after }.take(PUSH_PAGE)
                answer("0") { put("push_info", JSONArray(page.map { newsJson(it) })) }
            }
            "getPushInfo" ->
            {
                val item = news.find { it.pushId == form["pushid"] } ?: return answer("1")
                answer("0") { put("push_info", newsJson(item)) }
            }
            else -> status(404)
        }
    }

    private fun image(path: String, query: String): MockResponse
    {
        // List thumbnails are plain URLs of their own; page images sit under OUT/<shimen>/images/<ver>/.
        issues.find { thumbnailUrl(it).substringBefore('?') == viewerBaseUrl() + path }?.let { return jpeg(colour(it, 1), 90, 126) }
        val parts = path.split("/")
        if (parts.size < 5 || parts[0] != "OUT" || parts[2] != "images") return status(404)
        // CloudFront checks a signed URL's signature, expiry and key pair and sends an XML
        // AccessDenied body with its 403, whereas here the query only has to equal the current
        // sign string and the 403 has no body.
        if (query != sign) return status(403).setHeader("Server", "CloudFront")
        val issue = openIssue(parts[1]) ?: return status(404)
        val ver = parts[3]
        if (parts.size == 6 && parts[4] == "standard")
        {
            val page = issue.pages.find { it.ver == ver && parts[5] == pageImageName(it) + "s.jpg" } ?: return status(404)
            return jpeg(colour(issue, page.num), 480, 672)
        }
        val page = issue.pages.find { it.ver == ver && parts.size == 5 && parts[4] == thumbName(it) + ".jpg" } ?: return status(404)
        return jpeg(colour(issue, page.num), 90, 126)
    }

    /** Laid out as ShimenSetting unpacks it: each ver a folder holding 100_<page-1>_001 and the thumbnail. */
    private fun shimenZip(issue: Issue): MockResponse
    {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            // The app opens each file without making its folder, so folder entries come first.
            for (ver in issue.pages.map { it.ver }.distinct())
            {
                zip.putNextEntry(ZipEntry("$ver/"))
                zip.closeEntry()
            }
            for (page in issue.pages)
            {
                zip.putNextEntry(ZipEntry(page.ver + "/" + pageImageName(page)))
                zip.write(jpegBytes(colour(issue, page.num), 480, 672))
                zip.closeEntry()
                zip.putNextEntry(ZipEntry(page.ver + "/" + thumbName(page)))
                zip.write(jpegBytes(colour(issue, page.num), 90, 126))
                zip.closeEntry()
            }
        }
        return MockResponse().setHeader("Content-Type", "application/zip").setBody(Buffer().write(bytes.toByteArray()))
    }

    private fun menuEntry(issue: Issue): JSONObject = JSONObject()
            .put("shimen", issue.id)
            .put("date", String.format(Locale.ROOT, "%04d年%02d月%02d日", issue.date.year, issue.date.monthValue, issue.date.dayOfMonth))
            .put("title", issue.title)
            .put("url", viewerBaseUrl() + "OUT/" + issue.id + "/")
            .put("thumbnail", thumbnailUrl(issue))
            .put("opendatetime", issue.openTime)
            .put("ppkbn", issue.area)

    private fun shimenJson(issue: Issue): JSONObject = JSONObject()
            .put("page", issue.pages.size)
            .put("date", String.format(Locale.ROOT, "%04d/%02d/%02d", issue.date.year, issue.date.monthValue, issue.date.dayOfMonth))
            .put("pagelist", JSONArray(issue.pages.map { JSONObject().put("num", it.num).put("ver", it.ver).put("name", it.name) }))

    private fun newsJson(item: NewsItem): JSONObject = JSONObject()
            .put("pushid", item.pushId)
            .put("data_type", item.dataType)
            .put("title", item.title)
            .put("text", item.text)
            .put("url", item.url)

    private fun answer(rcd: String, fill: JSONObject.() -> Unit = {}): MockResponse
    {
        val android = JSONObject()
                .put("must_version", appUpdate.mustVersion)
                .put("must_sdk_version", appUpdate.mustSdkVersion)
                .put("new_version", appUpdate.newVersion)
                .put("new_sdk_version", appUpdate.newSdkVersion)
                .put("url", appUpdate.url)
        val json = JSONObject().put("rcd", rcd).put("app_info", JSONObject().put("android", android))
        json.fill()
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json.toString())
    }

    private fun status(code: Int): MockResponse = MockResponse().setResponseCode(code)

    private fun openIssue(id: String?): Issue? = issues.find { it.id == id && it.open }

    private fun thumbnailUrl(issue: Issue): String =
            if (issue.thumbnail.isEmpty() || issue.thumbnail.contains("://")) issue.thumbnail else viewerBaseUrl() + issue.thumbnail

    private fun newSession(uid: String): String
    {
        val sessionId = "sid=" + hex(16)
        sessions[sessionId] = uid
        return sessionId
    }

    /**
     * A CloudFront signed URL also carries Expires or Policy; this sign has neither, so it stays
     * valid until rotateSign replaces it.
     */
    private fun newSign(): String = "Signature=" + hex(20) + "&Key-Pair-Id=STUB"

    /** 100_<page-1 as three digits>_001, as ShimenSetting and ShimenImgDl name a page image. */
    private fun pageImageName(page: Page): String = String.format(Locale.ROOT, "100_%03d_001", page.num - 1)

    /** ShimenSetting.getThumbImgName: MD5 of ver, power 010, the 0-based page and block 000000. */
    private fun thumbName(page: Page): String
    {
        val source = page.ver + String.format(Locale.ROOT, "010%03d000000", page.num - 1)
        return String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))))
    }

    /** One colour per issue and page; pages of one issue step round the hue wheel. */
    private fun colour(issue: Issue, page: Int): Int =
            Color.HSBtoRGB(((issue.id.hashCode() and 0xffff) / 65536f + page * 0.618034f) % 1f, 0.45f, 0.95f)

    private fun jpeg(rgb: Int, width: Int, height: Int): MockResponse =
            MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(jpegBytes(rgb, width, height)))

    private fun jpegBytes(rgb: Int, width: Int, height: Int): ByteArray
    {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, width, height, IntArray(width * height) { rgb }, 0, width)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "jpg", out)
        return out.toByteArray()
    }

    companion object
    {
        const val PRODUCT = "iwate"
        const val SESSION_EXPIRED = "13"
        const val SHIMEN_CLOSED = "14"
        const val PUSH_PAGE = 20

        private val random = SecureRandom()

        /** [bytes] random bytes as lower-case hex. */
        fun hex(bytes: Int): String = String.format("%0${bytes * 2}x", BigInteger(1, ByteArray(bytes).also { random.nextBytes(it) }))

        /** A form body's fields, decoded. */
        fun form(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
    }
}
