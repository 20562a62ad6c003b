/*
 * Shows the title and text of the SokuhouInfo passed under "sokuhou_info", and clears
 * userSetting.pushInfo when the screen is created.
 */
package jp.gartanix.viewer

import android.os.Bundle
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.data.SokuhouInfo
import jp.gartanix.viewer.databinding.ActivitySokuhouTextBinding

class SokuhouTextActivity : BaseActivity() {
	private lateinit var binding: ActivitySokuhouTextBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		userSetting.pushInfo = null

		binding = ActivitySokuhouTextBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// The extra must be a SokuhouInfo, or the cast throws.
		val info = intent.getSerializableExtra("sokuhou_info") as SokuhouInfo
		setToolBar(binding.sokuhouTextToolbar, info.title, null)
		binding.sokuhouTextTextView.text = info.text
	}
}
