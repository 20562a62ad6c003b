/*
 * Keeps the download status of every page for thumbnails and page images, and picks the next page
 * each loop should fetch. Each list holds one entry per page at index page - 1. Only NONE and
 * NETWORK_ERROR count as pending. Displayed pages are tried first, then the rest are scanned
 * outward from the first displayed page in dlOrder's direction, wrapping around.
 */
package jp.gartanix.viewer

import jp.gartanix.viewer.data.ShimenImgDlInfo

class ShimenImgDlList (totalPage: Int) {

	private val thumbList = arrayListOf<ShimenImgDlInfo>()

	private val shimenList = arrayListOf<ShimenImgDlInfo>()

	var dispPageList : ArrayList<Int> = arrayListOf()

	var dlOrder = Const.SHIMEN_IMG_DL_ORDER_ASC

	/**
	 * Until setDispPageList is called, pages 1 and 2 (as many as exist) are preferred.
	 */
	init {
		if (totalPage > 0) {
			dispPageList.add(1)
		}
		if (totalPage > 1) {
			dispPageList.add(2)
		}
		for (i in 0 until totalPage) {
			thumbList.add(ShimenImgDlInfo().apply {
				this.page = i + 1
			})
			shimenList.add(ShimenImgDlInfo().apply {
				this.page = i + 1
			})
		}
	}

	fun getThumbDlInfo() : ShimenImgDlInfo? {
		return getDlInfo(thumbList)
	}

	/**
	 * Page is one-based; a page outside 1..totalPage throws an index exception.
	 */
	fun updateThumbDlInfo(page: Int, status: Int) {
		thumbList[page - 1].apply {
			this.status = status
		}
	}

	fun getShimenDlInfo() : ShimenImgDlInfo? {
		return getDlInfo(shimenList)
	}

	fun updateShimenDlInfo(page: Int, status: Int) {
		shimenList[page - 1].apply {
			this.status = status
		}
	}

	/**
	 * Example with 10 pages, dispPageList [4,5] and ascending order: pages 4 and 5 are tried, then
	 * 5 to 10, then 1 to 4. In descending order the order is 4, then 5, then 4 down to 1, then 10
	 * down to 5.
	 */
	private fun getDlInfo(list: ArrayList<ShimenImgDlInfo>) : ShimenImgDlInfo? {
		val dispPageSize = dispPageList.size
		// With an empty dispPageList, nothing is picked and both loops stay idle.
		val first = if (dispPageSize > 0) list[dispPageList[0] - 1] else null
		first?.let { imgDlInfo1 ->
			val second = if (dispPageSize > 1) list[dispPageList[1] - 1] else null
			val third = if (dispPageSize > 2) list[dispPageList[2] - 1] else null
			if (checkImgDlInfo(imgDlInfo1)) {
				return imgDlInfo1
			}
			if (dlOrder == Const.SHIMEN_IMG_DL_ORDER_DESC) {
				third?.let { imgDlInfo3 ->
					if (checkImgDlInfo(imgDlInfo3)) {
						return imgDlInfo3
					}
				}
				second?.let { imgDlInfo2 ->
					if (checkImgDlInfo(imgDlInfo2)) {
						return imgDlInfo2
					}
				}
			} else {
				second?.let { imgDlInfo2 ->
					if (checkImgDlInfo(imgDlInfo2)) {
						return imgDlInfo2
					}
				}
				third?.let { imgDlInfo3 ->
					if (checkImgDlInfo(imgDlInfo3)) {
						return imgDlInfo3
					}
				}
			}
			if (dlOrder == Const.SHIMEN_IMG_DL_ORDER_DESC) {
				for (i in (imgDlInfo1.page - 1) downTo 0) {
					if (checkImgDlInfo(list[i])) {
						return list[i]
					}
				}
				for (i in (list.size - 1) downTo (imgDlInfo1.page)) {
					if (checkImgDlInfo(list[i])) {
						return list[i]
					}
				}
			} else {
				for (i in (imgDlInfo1.page) until list.size) {
					if (checkImgDlInfo(list[i])) {
						return list[i]
					}
				}
				for (i in 0 until (imgDlInfo1.page)) {
					if (checkImgDlInfo(list[i])) {
						return list[i]
					}
				}
			}
		}
		return null
	}

	private fun checkImgDlInfo(info: ShimenImgDlInfo) : Boolean {
		return info.status == Const.SHIMEN_IMG_DL_STATUS_NONE || info.status == Const.SHIMEN_IMG_DL_STATUS_NETWORK_ERROR
	}
}
