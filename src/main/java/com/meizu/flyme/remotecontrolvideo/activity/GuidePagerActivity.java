/*
 * Shows a paged guide built by GuidePageView from parallel image, title and subtitle arrays. The
 * guide button launches an activity by action string and closes the guide.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meizu.flyme.guidepager.CirclePageIndicator;
import com.meizu.flyme.guidepager.GuidePageView;
import com.meizu.flyme.tvassistant.R;

public class GuidePagerActivity extends AppCompatActivity {

    /**
     * The three arrays are index-aligned: page i uses entry i of each. guideImages.length sets the
     * page count, so the other two must be at least as long.
     */
    public static final int[] guideImages = {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3, R.drawable.guide_page4};
    private static final int[] titleResIds = {R.string.guide_view_text_title_1, R.string.guide_view_text_title_2, R.string.guide_view_text_title_3, R.string.guide_view_text_title_4};
    private static final int[] subTitleResIds = {R.string.guide_view_text_sub_title_1, R.string.guide_view_text_sub_title_2, R.string.guide_view_text_sub_title_3, R.string.guide_view_text_sub_title_4};

    private GuidePageView guidePageView;
    private CirclePageIndicator circleIndicator;
    private Button guideButton;

    private void openMediaCenter() {
        Intent intent = new Intent("com.meizu.flyme.remotecontrol.openmediacenter");
        startActivity(intent);
        // Finishing after the launch means Back does not return to the guide.
        finish();
    }

    private void hideActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is assumed non-null here.
        actionBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setUiOptions(1);
        setContentView(R.layout.guide_page_layout);

        hideActionBar();
        guidePageView = (GuidePageView) findViewById(R.id.page_guide);
        guidePageView.setPageData(guideImages.length, guideImages, titleResIds, subTitleResIds);
        ViewPager vp = guidePageView.getViewPager();
        // The cast requires the pager's parent to be a FrameLayout. Zeroing both side margins lets
        // the pages span the full width.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vp.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        vp.setLayoutParams(lp);
        circleIndicator = guidePageView.getCirclePageIndicator();
        guideButton = guidePageView.getGuideButton();
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaCenter();
            }
        });
    }
}
