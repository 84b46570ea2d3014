package com.meizu.flyme.guidepager;

import android.support.v4.view.ViewPager;

/**
 * Page events of the guide's ViewPager, as the page indicator receives them.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
