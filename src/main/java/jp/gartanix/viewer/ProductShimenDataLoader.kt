package jp.gartanix.viewer

import jp.gartanix.viewer.base.BaseShimenDataLoader

/**
 * 紙面情報の取得処理
 */
class ProductShimenDataLoader : BaseShimenDataLoader()
