/*
 * Supplies a ViewPager with one slide per IntroItem, filling each inflated slide with the item's
 * image, title and description. The pager calls instantiateItem to build a slide and add it to the
 * container, then uses the returned view as that page's key. isViewFromObject matches pages by
 * equality with that key, and destroyItem removes the same view.
 */
package com.prirodor.browservideo.iptv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.model.IntroItem

class IntroViewPagerAdapter(private val context: Context, private val items: List<IntroItem>) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false so the slide is added only once, by the addView below, and the
        // slide itself is returned rather than the container.
        val view = inflater.inflate(R.layout.intro_slide, container, false)
        val image: ImageView = view.findViewById(R.id.introImage)
        val title: TextView = view.findViewById(R.id.introTitle)
        val description: TextView = view.findViewById(R.id.introDescription)
        // position must lie in 0 until getCount(), or the list lookup throws.
        val item : IntroItem = items[position]
        image.setImageResource(item.image)
        title.text = item.title
        description.text = item.description
        container.addView(view)
        return view
    }
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
