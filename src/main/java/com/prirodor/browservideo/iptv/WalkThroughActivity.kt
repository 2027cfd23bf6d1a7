package com.prirodor.browservideo.iptv

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.prirodor.browservideo.iptv.adapter.IntroViewPagerAdapter
import com.prirodor.browservideo.iptv.model.IntroItem

/**
 * Three-page intro pager with a dot indicator; the Next button advances and turns into "get
 * started" on the last page, which opens the main screen.
 */
class WalkThroughActivity : AppCompatActivity() {

    private var currentPage: Int = 0
    private lateinit var introItemList: ArrayList<IntroItem>
    /**
     * One dot per intro item; indices must stay in step with introItemList, since selectDot
     * indexes both.
     */
    private lateinit var dotViews: Array<TextView?>
    private lateinit var viewPager: ViewPager

    /**
     * Add Dots based on [introItemList] count
     *
     * This will dynamicall add dots based on how many
     * introItemList object is created and used to slide
     * contents of row in [viewPager] object
     */
    private fun addDots(layoutDots: LinearLayout) {
        val numOfDots = introItemList.size
        for (i in 0 until numOfDots) {
            dotViews[i] = TextView(this@WalkThroughActivity)
            dotViews[i]?.text = Html.fromHtml("&#8226")
            dotViews[i]?.textSize = 35f
            dotViews[i]?.setTextColor(resources.getColor(R.color.dot_inactive))
            layoutDots.addView(dotViews[i])
        }
    }

    /**
     * Make the selected Dot looks like visible
     *
     * if you slide or go to previous or next page this
     * will make the active or selected dot as visible
     *
     * @param Position which position of dot user selected
     */
    private fun selectDot(Position: Int) {
        // Reset every dot first so exactly one is active after each change.
        for (i in introItemList.indices) {
            dotViews[i]?.setTextColor(resources.getColor(R.color.dot_inactive))
        }
        dotViews[Position]?.setTextColor(resources.getColor(R.color.dot_active))
    }

    /**
     * On create event of WalkThroughActivity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walk_through)

        // declaration views
        val tvSkip = findViewById(R.id.btnSkip) as TextView
        viewPager = findViewById(R.id.view_pager) as ViewPager
        val layoutDots = findViewById(R.id.layoutDots) as LinearLayout
        val btnNext = findViewById(R.id.btnNext) as Button

        // The string array must hold at least three entries, or the indexing below throws.
        var stringArray: Array<String> = resources.getStringArray(R.array.introDescription)

        // add introItems to ArrayList
        val introItem1 = IntroItem("Show Off", stringArray[0], R.mipmap.intro_arrange)
        val introItem2 = IntroItem("Chrome Cast", stringArray[1], R.mipmap.intro_cast)
        val introItem3 = IntroItem("Free", stringArray[2], R.mipmap.intro_free)
        introItemList = arrayListOf(
            introItem1,
            introItem2,
            introItem3
        )
        // this will inflate items of ArrayList to row
        val introViewPagerAdapter = IntroViewPagerAdapter(this@WalkThroughActivity, introItemList)
        viewPager.adapter = introViewPagerAdapter

        // initialize the Dots when its created
        dotViews = arrayOfNulls(introItemList.size)

        // These placeholder views are replaced by addDots; only its views are added to the layout.
        for (i in introItemList.indices) {
            dotViews[i] = TextView(this)
        }

        // calls the addDots() function to add dots to layoutDots
        addDots(layoutDots)
        // select the first item of the Dots List
        dotViews[0]?.setTextColor(resources.getColor(R.color.dot_active))

        // set listener to next button
        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                //checking for last page
                // if last page starts MainActivity
                if (currentPage == introItemList.size - 1) {
                    val intent = Intent(this@WalkThroughActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                    return
                }

                // take the current page from viewPager
                currentPage = viewPager.getCurrentItem()

                // select the next or prev item of DotList
                selectDot(currentPage)

                // this will slide the next item of row
                if (currentPage < introItemList.size) {
                    // Advancing fires onPageSelected, which marks the new dot and updates the
                    // button and skip text, so the dot marked just above is overwritten.
                    currentPage += 1
                    viewPager.setCurrentItem(currentPage)
                }

                // change button text to started when it reach the last page
                if (currentPage == introItemList.size - 1) {
                    btnNext.setText(getString(R.string.btn_get_started))
                    tvSkip.setVisibility(View.INVISIBLE)
                }
            }
        })


        // set listener to the skip textView
        tvSkip.setOnClickListener {
            // Like the Next path, skip finishes this activity, so Back does not return to the
            // walk-through.
            val intent = Intent(this@WalkThroughActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }

        // set onPageChange Listener
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Single place that keeps currentPage, the dots and the button/skip state consistent
            // for both swipes and Next taps, including moving back from the last page.
            override fun onPageSelected(pos: Int) {
                currentPage = pos
                selectDot(currentPage)


                // change the button text current text to started when reach the last page
                if (currentPage == introItemList.size - 1) {
                    btnNext.setText(getString(R.string.btn_get_started))
                    tvSkip.setVisibility(View.INVISIBLE)
                } else {
                    btnNext.setText(getString(R.string.txt_next))
                    tvSkip.setVisibility(View.VISIBLE)
                }
            }
        })
    }
}
