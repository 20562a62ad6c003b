/*
 * Application subclass that, on startup, builds the API and viewer base URLs from the build type
 * and the product config, records the app version, and measures the largest EGL pbuffer width for
 * image display. It also sets up the notification channel before creating the analytics and
 * AppSync helpers. Most configuration lives in mutable companion fields that other code reads
 * after onCreate has run. The class holds at most one ShimenImgDl at a time and forwards download
 * commands to it, while finished downloads and errors are routed back to activities held in the
 * companion.
 */
package jp.gartanix.viewer

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.content.pm.PackageInfoCompat

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.sns.AmazonSNSClient

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.ShimenInfo

class App : Application()
{
    /**
     * Time in milliseconds of the last tap accepted by checkTapEvent; onCreate sets it, so a tap
     * within 200 ms of startup is rejected.
     */
    private var clickTime: Long = 0
    /**
     * Current downloader. initShimenImgDl replaces it and endShimenImgDl clears it, and the
     * forwarding methods do nothing while it is null.
     */
    private var shimenImgDl: ShimenImgDl? = null

    private var productFirebaseAnalytics: ProductFirebaseAnalytics? = null
    private var productAppSync: ProductAppSync? = null

    override fun onCreate()
    {
        super.onCreate()
        // Set first so that code reached later in this method can already use App.instance.
        instance = this

        //製品毎のconfigを呼び出し
        val productConfig = ProductConfig()

        //ドメイン、URL設定
        if (BuildConfig.BUILD_TYPE == "enterprise")
        {
            API_DOMAIN = "staging.newsviewer.example"
        }
        else
        {
            API_DOMAIN = "newsviewer.example"
        }

        //URL設定
        API_BASE_URL = "https://" + API_DOMAIN + "/books/" + productConfig.apiProduct + "/"
        VIEWER_BASE_URL = "https://" + API_DOMAIN + "/viewer/" + productConfig.apiProduct + "/"
        // Derived from API_BASE_URL, so it must be assigned after that field.
        FREE_API_BASE_URL = API_BASE_URL + "free/"

        //Product毎の変数
        productConfig.setProductConfig()

        //ダブルタップの対策
        clickTime = System.currentTimeMillis()

        //アプリバージョン
        val packageManager = this.packageManager
        // If the package lookup fails, APP_VERSION stays "" and APP_VERSION_CODE stays 0.
        try
        {
            val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
            // A null versionName is stored as an empty string.
            APP_VERSION = packageInfo.versionName ?: ""
            // Gives the version code as a Long on every API level, including those before the long
            // version code existed.
            APP_VERSION_CODE = PackageInfoCompat.getLongVersionCode(packageInfo)
        }
        catch (e: PackageManager.NameNotFoundException)
        {
            e.printStackTrace()
        }

        //ImageViewの最大サイズ設定
        maxTextureSize = getMaxTextureSize()

        //通知Channel
        if (Build.VERSION.SDK_INT >= 26)
        {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // setProductConfig runs before this point, and the channel IDs read here start out
            // empty in the companion.
            val prevChannel = manager.getNotificationChannel(PREV_FCM_CHANNEL_ID)
            if (prevChannel != null)
            {
                // Delete Prev Channel
                manager.deleteNotificationChannel(PREV_FCM_CHANNEL_ID)
            }

            // The channel is created only when it is absent, so a restart does not recreate an
            // existing channel.
            if (manager.getNotificationChannel(FCM_CHANNEL_ID) == null)
            {
                // 通知Channelの設定
                val channel = NotificationChannel(FCM_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
                channel.lightColor = Color.GREEN
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                // Copies the sound, vibration, badge and light settings from the deleted previous
                // channel object, so those settings carry over to the new channel.
                if (prevChannel != null)
                {
                    channel.setSound(prevChannel.sound, prevChannel.audioAttributes)
                    channel.enableVibration(prevChannel.shouldVibrate())
                    channel.setShowBadge(prevChannel.canShowBadge())
                    channel.enableLights(prevChannel.shouldShowLights())
                }
                manager.createNotificationChannel(channel)
            }
        }

        //Google Analytics
        if (FIREBASE_ANALYTICS_FLAG) productFirebaseAnalytics = ProductFirebaseAnalytics(this)

        //aws appsync
        productAppSync = ProductAppSync(this,getCognitoProvider())
    }

    //ImageViewの最大サイズの取得
    private fun getMaxTextureSize(): Int
    {
        // Any exception during the EGL queries falls through to the 2048 return below.
        try
        {
            // Safe minimum default size
            val IMAGE_MAX_BITMAP_DIMENSION = 2048
            // Get EGL Display
            val egl = EGLContext.getEGL() as EGL10
            val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)

            // Initialise
            val version = IntArray(2)
            egl.eglInitialize(display, version)

            // Query total number of configurations
            val totalConfigurations = IntArray(1)
            // This first call passes no array and only fills in the number of configs.
            egl.eglGetConfigs(display, null, 0, totalConfigurations)

            // Query actual list configurations
            val configurationsList = arrayOfNulls<EGLConfig>(totalConfigurations[0])
            // The second call fills the array sized from the count obtained by the first call.
            egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations)

            val maxTextureSize = IntArray(1)
            var maximumTextureSize = 0

            // Iterate through all the configurations to located the maximum texture size

            for (i in 0 until totalConfigurations[0])
            {
                // Only need to check for width since opengl textures are always squared
                egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, maxTextureSize)
                // Keep track of the maximum texture size
                if (maximumTextureSize < maxTextureSize[0])
                {
                    // Keeps the largest pbuffer width reported by any config.
                    maximumTextureSize = maxTextureSize[0]
                }
            }

            // Release
            egl.eglTerminate(display)

            // Return largest texture size found, or default
            // Falls back to 2048 as a floor. If every config reports 1024 or the loop finds none,
            // 2048 is returned. If one config reports 4096, 4096 is returned.
            return maxOf(maximumTextureSize, IMAGE_MAX_BITMAP_DIMENSION)
        }
        catch (e: Exception)
        {
            // Same floor as the normal path, so maxTextureSize is never below 2048 after onCreate.
            return 2048
        }
    }

    //ダブルタップ対策
    fun checkTapEvent(): Boolean
    {
        var checkFlag = false
        val getTime = System.currentTimeMillis()
        val timeDiff = getTime - clickTime

        // For example, with the last accepted tap at 1000 ms, a tap at 1150 gives a difference of
        // 150 and is rejected, leaving clickTime unchanged. A tap at 1250 gives 250, is accepted,
        // and moves clickTime to 1250. Rejected taps therefore never extend the window.
        if (timeDiff > 200)
        {
            clickTime = getTime
            checkFlag = true
        }

        return checkFlag
    }

    //フォントアウェソムを利用するテキストの設定
    fun setFontAwesomeText(context: Context, textView: TextView)
    {
        // The typeface is loaded from the asset on every call, with nothing cached between calls.
        val typeFont = Typeface.createFromAsset(context.assets, "fontawesome-webfont.ttf")
        textView.typeface = typeFont
    }

    fun getCognitoProvider(): CognitoCachingCredentialsProvider
    {
        // Builds a new provider on each call, always for the AP_NORTHEAST_1 region, using whatever
        // pool ID the companion holds at that moment.
        return CognitoCachingCredentialsProvider(applicationContext,AWS_COGNITO_IDENTITY_POOL_ID,Regions.AP_NORTHEAST_1)
    }

    fun getAWSSNSClient(): AmazonSNSClient
    {
        // Each call creates a new client backed by a new credentials provider.
        val awsClient = AmazonSNSClient(getCognitoProvider())
        awsClient.setRegion(Region.getRegion(Regions.AP_NORTHEAST_1))
        return awsClient
    }

    fun setAppSync()
    {
        productAppSync?.setAppSync()
    }

    fun initShimenImgDl(shimenInfo: ShimenInfo)
    {
        // Stops any running downloader first, so only one instance runs at a time.
        endShimenImgDl()

        shimenImgDl = ShimenImgDl(applicationContext,shimenInfo)
        // The download starts as soon as the downloader is created.
        shimenImgDl?.startImageDl()
    }

    fun setDispPageList(pageList:ArrayList<Int>,dlOrder:Int)
    {
        shimenImgDl?.setDispPageList(pageList,dlOrder)
    }

    fun networkStatusChange()
    {
        shimenImgDl?.networkStatusChange()
    }

    fun orderThumbDownload()
    {
        shimenImgDl?.orderThumbDownload()
    }

    fun orderShimenDownload()
    {
        shimenImgDl?.orderShimenDownload()
    }

    fun startImageDl()
    {
        shimenImgDl?.startImageDl()
    }

    fun endShimenImgDl()
    {
        shimenImgDl?.stopImageDl()
        // After this, every forwarding call is a no-op until initShimenImgDl runs again.
        shimenImgDl = null
    }

    fun compThumbImgDl(page:Int)
    {
        // Either screen may be null, and each registered one is notified independently.
        shimenActivity?.setThumbImage(page)
        shimenContentsActivity?.dispCellThumbImage(page)
    }

    fun compShimenImgDl(page:Int)
    {
        shimenActivity?.setShimenImage(page)
    }

    fun showShimenImgErrorAlertView(type: Int)
    {
        // Any type other than the session or sign error types is ignored. nowActivity must be a
        // BaseActivity for either alert to be shown.
        if (type == Const.SHIMEN_IMG_DL_ERROR_TYPE_SESSION)
        {
            (nowActivity as BaseActivity).showSessionErrorAlertView()
        }
        else if (type == Const.SHIMEN_IMG_DL_ERROR_TYPE_SIGN)
        {
            (nowActivity as BaseActivity).showSignErrorAlertView()
        }
    }

    fun shimenImgUpdateSign()
    {
        shimenActivity?.getSign()
    }

    fun setCurrentScreen(name:String)
    {
        // The flag is checked on every call, so clearing it later silences logging even when the
        // helper exists.
        if (FIREBASE_ANALYTICS_FLAG) productFirebaseAnalytics?.setCurrentScreen(name)

    }

    fun setLogEvent(eventName:String,contentType:String)
    {
        if (FIREBASE_ANALYTICS_FLAG) productFirebaseAnalytics?.setLogEvent(eventName,contentType)
    }

    companion object {

        /**
         * Null until onCreate runs, and writable only from inside App.
         */
        var instance: App? = null
            private set

        /**
         * Read in onCreate after setProductConfig to decide whether to create the analytics
         * helper, and read again on each logging call.
         */
        var FIREBASE_ANALYTICS_FLAG = false

        //App phase
        var APP_PHASE = 1

        //ドメイン・URL
        var API_DOMAIN = ""
        var VIEWER_BASE_URL = ""
        var API_BASE_URL = ""
        var FREE_API_BASE_URL = ""
        var COPYRIGHT_HTML_URL = ""
        var PORICY_HTML_URL = ""
        var REGISTER_URL = ""
        var SUPPORT_URL = ""

        //FCM
        var FCM_CHANNEL_ID = ""
        var PREV_FCM_CHANNEL_ID = ""

        //AWS
        var AWS_COGNITO_IDENTITY_POOL_ID = ""
        var AWS_SNS_APPLICATION_ARN = ""
        var AWS_SNS_TOPIC_ARN = ""
        var AWS_APPSYNC_ENV = ""

        //紙面設定
        var MAX_SHIMEN_DL_COUNT = 7
        var SHIMEN_ROUND_FLAG = false
        var SHIMEN_TITLE_DISP_TYPE = Const.SHIMEN_TITLE_DISP_TYPE1
        var SHIMEN_ZOOM_RESET_FLAG = false
        var MENU_CELL_LIST = arrayOf<Int>()

        //アプリバージョン
        var APP_VERSION = ""
        var APP_VERSION_CODE = 0L

        //ImageViewの最大サイズ
        var maxTextureSize = 0

        //Activity
        var shimenActivity: ShimenActivity? = null
        var shimenContentsActivity: ShimenContentsActivity? = null
        var activeFlag = false
        /**
         * showShimenImgErrorAlertView casts this field to BaseActivity.
         */
        var nowActivity:Activity? = null
        //最新一覧表示タイプ
        var dispListTabType = Const.LIST_TAB_TYPE_SHIMEN
        var sokuhouListUpdateFlag = false       //速報リストの更新フラグ
        var initLoading = false

    }
}
