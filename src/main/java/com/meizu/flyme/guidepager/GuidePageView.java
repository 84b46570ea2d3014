package com.meizu.flyme.guidepager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.tvassistant.R;

/**
 * The first-run guide: a ViewPager of image pages with a title and a sub-title each, the page
 * indicator bound to it, and the button that closes the guide, shown on the last page.
 */
public class GuidePageView extends FrameLayout {
    private final ViewPager viewPager;
    private final CirclePageIndicator circlePageIndicator;
    private final Button guideButton;

    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.guide_page_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.guide_indicator);
        guideButton = (Button) findViewById(R.id.guide_button);
    }

    public void setPageData(final int count, final int[] images, final int[] titleResIds, final int[] subTitleResIds) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_page_item, container, false);
                ((ImageView) page.findViewById(R.id.guide_image)).setImageResource(images[position]);
                ((TextView) page.findViewById(R.id.guide_title)).setText(titleResIds[position]);
                ((TextView) page.findViewById(R.id.guide_sub_title)).setText(subTitleResIds[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                guideButton.setVisibility(position == count - 1 ? VISIBLE : GONE);
            }
        });
        guideButton.setVisibility(count == 1 ? VISIBLE : GONE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CirclePageIndicator getCirclePageIndicator() {
        return circlePageIndicator;
    }

    public Button getGuideButton() {
        return guideButton;
    }
}
