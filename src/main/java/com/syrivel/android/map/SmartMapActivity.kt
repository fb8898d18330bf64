/*
 * Shows a floor plan screen that slides in and out. When launched with a non-empty page id, it
 * loads that page's XML into a FloorPlanViewWrapper inside the banner container. It then forwards
 * resume and focus events to the wrapper. If loading throws, the banner is hidden and the wrapper
 * stays null, so the forwarded calls do nothing.
 */
package com.syrivel.android.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.syrivel.android.R
import com.syrivel.android.map.panels.FloorPlanViewWrapper
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade
import com.syrivel.presentation.utils.setGone
import timber.log.Timber

class SmartMapActivity : FloorPlanActivity() {

    /**
     * Null until initView succeeds; the lifecycle methods all go through a null-safe call on it.
     */
    private var floorPlanViewWrapper: FloorPlanViewWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with the reverse slide in finish, so the screen enters from one side and leaves
        // toward the other.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)

        initView()
    }

    override fun onResume() {
        super.onResume()
        floorPlanViewWrapper?.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        floorPlanViewWrapper?.let { floorPlanViewWrapper ->
            floorPlanViewWrapper.onWindowFocusChanged(hasFocus)

            // Adjust top margin with the banner height
            if (hasFocus) {
                // For example, an action bar of 56 px and a banner of 40 px push the location list
                // down 96 px. This runs on each focus gain, not just once.
                val maxMarginTop = resources.getDimension(R.dimen.action_bar_height).toInt() + floorPlanViewWrapper.getBannerViewHeight
                floorPlanLocationList.setLayoutMarginTop(maxMarginTop)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that this animation replaces the default one for the
        // closing transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    private fun initView() {
        val context = this
        getIntentParser()?.let { intent ->
            intent.getPageId()?.let { pageId ->
                if (pageId.isNotEmpty()) {
                    val bannerViewParent = findViewById<LinearLayout>(R.id.floor_plan_activity_bannerView)
                    try {
                        val floorPlanViewWrapper = FloorPlanViewWrapper(this, bannerViewParent)
                        floorPlanViewWrapper.onPageLoaded(PageLoaderFacade(context).loadPageXml(intent.getPageId()))
                        // Stored only after onPageLoaded returns, so a page that fails to load
                        // never leaves a half-set-up wrapper behind.
                        this.floorPlanViewWrapper = floorPlanViewWrapper
                    } catch (e: Exception) {
                        // The banner area is hidden so that an empty container does not take up
                        // space above the floor plan.
                        bannerViewParent.setGone()
                        floorPlanViewWrapper = null
                        Timber.e(e)
                    }

                }
            }
        }
    }

    companion object {
        const val EXTRA_SHARED_LOCATION = "POSITION"


        /**
         * By default it can start from a non-Activity context and clears any activities above an
         * existing instance.
         */
        fun newIntent(context: Context, extras: Bundle, flags: Int = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP): Intent {
            val intent = Intent(context, SmartMapActivity::class.java)
            intent.putExtras(extras)
            intent.flags = flags
            return intent
        }
    }
}
