/*
 * Holds the app's shared codes as compile-time constants in a single object: network and API
 * codes, screen and activity types, download and save statuses, and dialog, push, tab, menu cell
 * and web view types. Each const val is inlined where it is used, so a changed value only takes
 * effect in code compiled against it. Values are unique only within their group, since 1 is both a
 * push type and a list tab type, so a bare number does not tell its group. The screen IDs are
 * zero-padded three-character strings and only match by string equality.
 */
package jp.gartanix.viewer

/**
 * OFFLINE_LOGIN_INTERVAL_TIME is 86400 seconds, 24 × 60 × 60, one day, while the two network
 * timeouts carry no unit here. SESSION_ERROR_RCD is the String "13", not an Int, so it only
 * matches a response code kept as text. SHIMEN_SAVE_STATUS_OK is 0 and both failure statuses are
 * non-zero. The dialog types start at 5000, away from small codes such as the type 1 that
 * ClippingListActivity.onClickPositive checks.
 */
object Const {

    /** NWキャンセルステータスコード */
    const val NETWORK_CANCEL_STATUS_CODE = 9999

    /** エンドポイント作成 */
    const val AWS_API_TYPE_CREATE_ENDPOINT = 1

    /** エンドポイント有効化 */
    const val AWS_API_TYPE_ENDPOINT_ENABLE = 2

    /** エンドポイント無効化 */
    const val AWS_API_TYPE_ENDPOINT_DISABLE = 3

    /** サブスクライブ処理 */
    const val AWS_API_TYPE_SUBSCRIBE = 4

    /** 各画面 */
    const val ACTIVITY_TYPE_SPLASH = 1
    /**
     * Activity types rise by one per screen from 1 for the splash screen up to 14, and each is
     * distinct within this group.
     */
    const val ACTIVITY_TYPE_AGREEMENT = 2
    const val ACTIVITY_TYPE_LOGIN = 3
    const val ACTIVITY_TYPE_LIST = 4
    const val ACTIVITY_TYPE_SHIMEN_LIST = 5
    const val ACTIVITY_TYPE_SHIMEN = 6
    const val ACTIVITY_TYPE_WEBVIEW = 7
    const val ACTIVITY_TYPE_FREE_SHIMEN = 8
    const val ACTIVITY_TYPE_SHIMEN_CONTENTS = 9
    const val ACTIVITY_TYPE_SEARCH_LIST = 10
    const val ACTIVITY_TYPE_AREA_SELECT = 11
    /**
     * This is a different code from SHIMEN_VIEW_NUM_CLIPPING_LIST ("006"), which
     * ClippingListActivity assigns to viewNum; the two groups can't stand in for each other.
     */
    const val ACTIVITY_TYPE_CLIPPING_LIST = 12
    const val ACTIVITY_TYPE_CLIPPING_INFO = 13
    const val ACTIVITY_TYPE_SOKUHOU_TEXT = 14
    /**
     * This value breaks the run at 9999, the same number as NETWORK_CANCEL_STATUS_CODE, so a bare
     * 9999 does not show which group it came from.
     */
    const val ACTIVITY_TYPE_APP_STORE = 9999

    /** 紙面情報タイトルタイプ1 */
    const val SHIMEN_TITLE_DISP_TYPE1 = 1

    /** 紙面情報タイトルタイプ2 */
    const val SHIMEN_TITLE_DISP_TYPE2 = 2

    /** 紙面画像ダウンロード保存ステータス、エラー種別：画像保存OK */
    const val SHIMEN_SAVE_STATUS_OK = 0

    /** 紙面画像ダウンロード保存ステータス、エラー種別：画像保存NG */
    const val SHIMEN_SAVE_STATUS_NG = 1

    /** 紙面画像ダウンロード保存ステータス、エラー種別：画像保存確認エラー */
    const val SHIMEN_SAVE_STATUS_CHECK_ERROR = 2

    /** オフライン時ログイン可能時間間隔(秒) */
    const val OFFLINE_LOGIN_INTERVAL_TIME: Long= 86400

    /** 紙面ログインレスポンスコード：セッション切れ */
    const val SESSION_ERROR_RCD = "13"

    /** ネットワークデフォルトタイムアウト */
    const val NETWORK_DEFAULT_TIMEOUT = 10

    /** ネットワークデータ通信タイムアウト */
    const val NETWORK_DATA_TIMEOUT = 30

    /** 画面ID：なし */
    const val SHIMEN_VIEW_NUM_NONE = "000"

    /** 画面ID：スプラッシュ */
    const val SHIMEN_VIEW_NUM_SPLASH = "001"

    /** 画面ID：ログイン */
    const val SHIMEN_VIEW_NUM_LOGIN = "002"

    /** 画面ID：紙面リスト */
    const val SHIMEN_VIEW_NUM_SHIMEN_LIST = "003"

    /** 画面ID：紙面 */
    const val SHIMEN_VIEW_NUM_SHIMEN = "004"

    /** 画面ID：クリッピング */
    const val SHIMEN_VIEW_NUM_CLIPPING = "005"

    /** 画面ID：クリッピング一覧 */
    const val SHIMEN_VIEW_NUM_CLIPPING_LIST = "006"

    /** 画面ID：速報一覧 */
    const val SHIMEN_VIEW_NUM_SOKUHOU_LIST = "007"

    /** プッシュ種類：紙面 */
    const val PUSH_TYPE_SHIMEN = 1

    /** プッシュ種類：速報 */
    const val PUSH_TYPE_SOKUHOU = 2

    /** リストタブタイプ：紙面 */
    const val LIST_TAB_TYPE_SHIMEN = 1

    /** リストタブタイプ：速報 */
    const val LIST_TAB_TYPE_SOKUHOU = 2

    /** リストタブタイプ：クリッピング */
    const val LIST_TAB_TYPE_CLIPPING = 3

    /** リストタブタイプ：メニュー */
    const val LIST_TAB_TYPE_MENU = 4

    /** 紙面ページ画像ダウンロードステータス：無し */
    const val SHIMEN_IMG_DL_STATUS_NONE = 0

    /** 紙面ページ画像ダウンロードステータス：取得中 */
    const val SHIMEN_IMG_DL_STATUS_NOW = 1

    /** 紙面ページ画像ダウンロードステータス：成功 */
    const val SHIMEN_IMG_DL_STATUS_SUCCESS = 2

    /** 紙面ページ画像ダウンロードステータス：ネットワークエラー */
    const val SHIMEN_IMG_DL_STATUS_NETWORK_ERROR = 3

    /** 紙面ページ画像ダウンロードステータス：その他エラー */
    const val SHIMEN_IMG_DL_STATUS_OTHER_ERROR = 4

    /** ダイアログ種別：セッションエラー */
    const val DIALOG_TYPE_SESSION_ERROR = 5000

    /** ダイアログ種別：署名エラー */
    const val DIALOG_TYPE_SIGN_ERROR = 5001

    /** ダイアログ種別：アプリ更新 */
    const val DIALOG_TYPE_APP_UPDATE = 5002

    /** ダイアログ種別：アプリ更新確認ダイアログ */
    const val DIALOG_TYPE_CONFIRM_APP_UPDATE = 5003

    /** 速報種類：リンク */
    const val SOKUHOU_TYPE_LINK = 1

    /** 速報種類：テキスト */
    const val SOKUHOU_TYPE_TEXT = 2

    /** ウェブビュータイプ：著作権 */
    const val WEB_TYPE_COPYRIGHT = 1

    /** ウェブビュータイプ：ポリシー */
    const val WEB_TYPE_POLICY = 2

    /** ウェブビュータイプ：会員登録 */
    const val WEB_TYPE_MEMBERREGISTER = 3

    /** ウェブビュータイプ：速報記事 */
    const val WEB_TYPE_SOKUHOU = 4

    /** ウェブビュータイプ：サポートサイト */
    const val WEB_TYPE_SUPPORT = 5

    /** メニューセルタイプ：設定タイトル */
    const val MENU_CELL_TYPE_SETTING_TITLE = 1

    /** メニューセルタイプ：地域 */
    const val MENU_CELL_TYPE_AREA = 2

    /** メニューセルタイプ：プッシュ通知 */
    const val MENU_CELL_TYPE_PUSH = 3

    /** メニューセルタイプ：アプリ情報タイトル */
    const val MENU_CELL_TYPE_ABOUT_TITLE = 4

    /** メニューセルタイプ：ポリシー */
    const val MENU_CELL_TYPE_PORICY = 5

    /** メニューセルタイプ：著作権 */
    const val MENU_CELL_TYPE_COPYRIGHT = 6

    /** メニューセルタイプ：ログアウトタイトル */
    const val MENU_CELL_TYPE_LOGOUT_TITLE = 7

    /** メニューセルタイプ：キャッシュクリア */
    const val MENU_CELL_TYPE_CACHE_CLEAR = 8

    /** メニューセルタイプ：ログアウト */
    const val MENU_CELL_TYPE_LOGOUT = 9

    /** メニューセルタイプ：バージョン */
    const val MENU_CELL_TYPE_VERSION_TITLE = 10

    /** メニューセルタイプ：サポート */
    const val MENU_CELL_TYPE_SUPPORT = 11

    /** 紙面画像ダウンロード順：昇順、降順 */
    const val SHIMEN_IMG_DL_ORDER_ASC = 0
    /**
     * The order flag is 0 for ascending and 1 for descending, and no other value is defined for
     * it.
     */
    const val SHIMEN_IMG_DL_ORDER_DESC = 1

    /** ダウンロードエラー種別：ダイアログ表示無し */
    const val SHIMEN_DL_ERROR_DIALOG_TYPE_NONE = 0

    /** ダウンロードエラー種別：ダウンロードエラー */
    const val SHIMEN_DL_ERROR_DIALOG_TYPE_DOWNLOAD = 1

    /** ダウンロードエラー種別：セッションエラー */
    const val SHIMEN_DL_ERROR_DIALOG_TYPE_SESSION = 2

    /** ダウンロードステータス：無し */
    const val SHIMEN_DL_STATUS_NONE = 0

    /** ダウンロードステータス：ダウンロード中 */
    const val SHIMEN_DL_STATUS_NOW = 1

    /** ダウンロードステータス：ダウンロード済 */
    const val SHIMEN_DL_STATUS_END = 2

    /** 紙面画像ダウンロードエラー種別：セッションエラー */
    const val SHIMEN_IMG_DL_ERROR_TYPE_SESSION = 1

    /** 紙面画像ダウンロードエラー種別：署名NGエラー */
    const val SHIMEN_IMG_DL_ERROR_TYPE_SIGN = 2

    /** クリッピング保存最大件数 */
    const val MAX_CLIPPING_COUNT = 100
}
