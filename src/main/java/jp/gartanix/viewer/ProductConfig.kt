/*
 * Copies product-specific settings into static fields on App when setProductConfig is called:
 * analytics flag, app phase, push channel IDs, page URLs, viewer limits and menu order. The build
 * type picks one of two sets of AWS identity, notification and AppSync environment values. Code
 * that reads these App fields sees these values only after the call. The policy page URL is built
 * from App.VIEWER_BASE_URL as it stands at call time, so that field must already hold its final
 * value.
 */
package jp.gartanix.viewer

/**
 * app固有設定
 */
class ProductConfig {

    // APIで利用するプロダクト名
    val apiProduct = "iwate"

    fun setProductConfig() {
        // Firebase Analytics
        App.FIREBASE_ANALYTICS_FLAG = true

        // 現在のApp Phase
        App.APP_PHASE = 3

        // FCMチャネルID
        App.FCM_CHANNEL_ID = "I0002A"
        // Both the current and the previous channel ID are stored, each in its own field.
        App.PREV_FCM_CHANNEL_ID = "I0001A"

        // Only an exact match with "enterprise" selects the development values; every other build
        // type, debug included, falls through to the production values.
        if (BuildConfig.BUILD_TYPE == "enterprise") {
            // 開発
            App.AWS_COGNITO_IDENTITY_POOL_ID = "YOUR_DEV_COGNITO_IDENTITY_POOL_ID"
            App.AWS_SNS_APPLICATION_ARN = "YOUR_DEV_SNS_APPLICATION_ARN"
            App.AWS_SNS_TOPIC_ARN = "YOUR_DEV_SNS_TOPIC_ARN"
            // AppSyncEnv
            App.AWS_APPSYNC_ENV = "Dev"
        } else {
            // 本番
            App.AWS_COGNITO_IDENTITY_POOL_ID = "YOUR_PROD_COGNITO_IDENTITY_POOL_ID"
            App.AWS_SNS_APPLICATION_ARN = "YOUR_PROD_SNS_APPLICATION_ARN"
            App.AWS_SNS_TOPIC_ARN = "YOUR_PROD_SNS_TOPIC_ARN"
            // AppSyncEnv
            App.AWS_APPSYNC_ENV = "Prod"
        }

        App.COPYRIGHT_HTML_URL = ""
        // Built once by concatenation, so later changes to VIEWER_BASE_URL do not update this URL.
        App.PORICY_HTML_URL = App.VIEWER_BASE_URL + "html/conditions.html"

        App.REGISTER_URL = "https://www.viewer-news.example/content/digital/"
        App.SUPPORT_URL = "https://digital.viewer-news.example/service/contact/"

        // 紙面の最大ダウンロード数
        App.MAX_SHIMEN_DL_COUNT = 7

        App.SHIMEN_ROUND_FLAG = true

        // 紙面タイトルの表示タイプ
        App.SHIMEN_TITLE_DISP_TYPE = Const.SHIMEN_TITLE_DISP_TYPE1

        // 紙面のズームリセット
        App.SHIMEN_ZOOM_RESET_FLAG = true

        // メニューの表示順
        App.MENU_CELL_LIST = arrayOf(
                Const.MENU_CELL_TYPE_SETTING_TITLE,
                Const.MENU_CELL_TYPE_AREA,
                Const.MENU_CELL_TYPE_PUSH,
                Const.MENU_CELL_TYPE_ABOUT_TITLE,
                Const.MENU_CELL_TYPE_PORICY,
                Const.MENU_CELL_TYPE_SUPPORT,
                Const.MENU_CELL_TYPE_LOGOUT_TITLE,
                Const.MENU_CELL_TYPE_CACHE_CLEAR,
                Const.MENU_CELL_TYPE_LOGOUT,
                Const.MENU_CELL_TYPE_VERSION_TITLE
        )
    }
}
