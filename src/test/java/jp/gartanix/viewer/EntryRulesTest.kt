/*
 * Checks the small rules that login and start-up rely on, each test calling one method of the app
 * directly with hand-built input. Version notices read an AppInfo built by the appInfo helper from
 * JSON nested as app_info.android. Offline login and AppSync read and write the shared UserSetting
 * instance, so each test sets the fields it needs first. AppSync record creation completes on
 * another thread, so the test polls with waitUntil after each create, while the update case is
 * checked right after the call.
 */
package jp.gartanix.viewer

import java.util.Date
import jp.gartanix.viewer.data.AppInfo
import jp.gartanix.viewer.data.PushInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The rules the entry and account jobs rest on: update notices, offline login, push info, AppSync records. */
class EntryRulesTest : AppTestBase() {
    /**
     * A getter, so the instance is looked up on each use rather than captured when the test object
     * is built.
     */
    private val user get() = UserSetting.getInstance()

    /** The app is 1.03 on SDK 35: versions compare part by part as numbers, a missing part is 0. */
    @Test
    fun updateNoticesCompareVersionsPartByPartAsNumbers() {
        // must_sdk_version defaults to 0 here, so only the version decides unless a test passes an
        // SDK level.
        fun forced(version: String, sdk: String = "0") = appInfo("must_version" to version, "must_sdk_version" to sdk).checkAppUpdate()
        // 1.10 against 1.03: the first parts are equal and 10 > 3, so the update is forced; 1.3
        // below counts as equal because 3 and 03 are the same number.
        assertTrue(forced("1.10"))
        assertTrue(forced("1.03.1"))
        assertTrue(forced("2"))
        assertFalse(forced("1.3"))
        // The third part of 1.03 is missing and counts as 0, so 1.03.0 is equal and not newer.
        assertFalse(forced("1.03.0"))
        assertFalse(forced("0.99"))
        // The version is newer, but the required SDK level 36 is above the device's 35, so the
        // update is not forced.
        assertFalse(forced("2", sdk = "36"))
        // A part that is not a number leaves the update unforced rather than failing.
        assertFalse(forced("1.x"))
        // A response with only rcd and no app_info forces nothing.
        assertFalse(AppInfo().apply { setInfoData(JSONObject().put("rcd", "0")) }.checkAppUpdate())

        // The recommended notice compares new_version with the version the user last confirmed.
        fun recommended() = appInfo("new_version" to "1.04", "new_sdk_version" to "35").checkConfirmAppUpdate()
        assertTrue(recommended())
        // 1.4 and 1.04 compare equal as numbers (4 = 04), so 1.04 is no longer newer and is not
        // offered again.
        user.confirmedVersion = "1.4"
        assertFalse(recommended())
    }

    @Test
    fun offlineLoginNeedsTheStoredMailAndPassword() {
        user.mail = "user@example.com"
        user.pass = "password1"
        // The last login is set to one hour ago, so the stored login is recent enough for the
        // check to rely on it.
        user.lastLogin = Date(System.currentTimeMillis() - 60 * 60 * 1000L)
        assertTrue(user.offlineLogin("user@example.com", "password1"))
        assertFalse(user.offlineLogin("user@example.com", "password2"))
        assertFalse(user.offlineLogin("other@example.com", "password1"))

        // Empty stored credentials do not match empty input.
        user.mail = ""
        user.pass = ""
        assertFalse(user.offlineLogin("", ""))
    }

    @Test
    fun pushInfoNeedsTheFieldsOfItsType() {
        // The activity is only built and never created; checkPushInfo runs without any lifecycle
        // step.
        val activity = Robolectric.buildActivity(SplashActivity::class.java).get()
        fun push(type: Int, shimenId: String = "", title: String = "", openDateTime: String = "", pushId: String = "") =
                activity.checkPushInfo(PushInfo().also {
                    it.type = type
                    it.shimenId = shimenId
                    it.title = title
                    it.openDateTime = openDateTime
                    it.pushId = pushId
                })
        assertTrue(push(1, "20261203_1", "朝刊", "202612030500"))
        assertFalse(push(1, "20261203_1", "", "202612030500"))
        // An issue push needs its open time; a pushId does not replace it.
        assertFalse(push(1, "20261203_1", "朝刊", pushId = "2026120318000001"))
        assertTrue(push(2, pushId = "2026120318000001"))
        // A news push that has only issue fields and no pushId fails.
        assertFalse(push(2, "20261203_1", "朝刊", "202612030500"))
        // Type 3 fails even with every field filled.
        assertFalse(push(3, "20261203_1", "朝刊", "202612030500", "2026120318000001"))
    }

    /** App.setAppSync through ProductAppSync against the AppSync stand-in, which answers on its own thread. */
    @Test
    fun appSyncCreatesThenUpdatesAndCreatesAgainForAnUnknownId() {
        user.pushToken = "token-1"
        user.endpointArn = "arn:endpoint-1"
        // No appSyncId is stored yet, so this call creates a record; its id is written back later
        // from another thread.
        App.instance!!.setAppSync()
        waitUntil { user.appSyncId.isNotEmpty() }
        val id = user.appSyncId
        // record(id) returns the stored record, which holds the token that was sent.
        assertEquals("token-1", record(id)?.deviceToken())

        user.pushToken = "token-2"
        // With an id already stored, the record is updated in place, so it is checked straight
        // after the call and the id stays the same.
        App.instance!!.setAppSync()
        assertEquals("token-2", record(id)?.deviceToken())
        assertEquals(id, user.appSyncId)

        // When the stored id has no record, setAppSync creates a new record, again asynchronously.
        user.appSyncId = "unknown-id"
        App.instance!!.setAppSync()
        waitUntil { user.appSyncId.let { it.isNotEmpty() && it != "unknown-id" } }
        val created = user.appSyncId
        assertNotEquals(id, created)
        // The new record takes the endpoint ARN that is still stored.
        assertEquals("arn:endpoint-1", record(created)?.endpointArn())
    }

    /**
     * The given pairs become the app_info.android object, which is where AppInfo reads its version
     * fields.
     */
    private fun appInfo(vararg android: Pair<String, String>): AppInfo = AppInfo().apply {
        setInfoData(JSONObject().put("app_info", JSONObject().put("android", JSONObject(mapOf(*android)))))
    }
}
