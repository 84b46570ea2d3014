package com.meizu.flyme.app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.Gallery;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolvideo.model.DetailAppImage;
import com.meizu.flyme.remotecontrolvideo.widget.PullToZoomGroup;
import com.meizu.flyme.tvassistant.FromStart;
import com.meizu.flyme.tvassistant.R;
import com.meizu.flyme.tvassistant.StandIn;

import flyme.support.v7.widget.MzRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An app of the App tab opens its details: gallery, rating, size and downloads, description,
 * related apps. Install reaches the TV with the app's fields once the TV is picked; the TV's
 * report of the install turns the button to Open, which opens the app there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class AppDetailsTest {
    @Rule
    public StandIn store = new StandIn("appstore");
    @Rule
    public StandIn tv = new StandIn("tvbox");

    private static String text(AppDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowAndInstallOnTheTv() throws Exception {
        MzRecyclerView popular = (MzRecyclerView) StoreSteps.appTab().findViewById(R.id.recyclerview);
        popular.performItemClick(popular.getChildAt(1));
        AppDetailsActivity details = FromStart.next(AppDetailsActivity.class);
        MzRecyclerView related = (MzRecyclerView) details.findViewById(R.id.recommend_horizontial_listview);
        for (int i = 0; i < 200 && related.getChildCount() == 0; i++) {
            FromStart.idle(50);
        }
        Gallery gallery = ((PullToZoomGroup) details.findViewById(R.id.app_details_pulltozoom_groupview)).getGalleryFlow();
        String shots = "";
        for (int i = 0; i < 4; i++) {
            String url = ((DetailAppImage) gallery.getItemAtPosition(gallery.getSelectedItemPosition() + i)).getImageUrl();
            shots += url.substring(url.lastIndexOf('/'));
        }
        assertEquals("/101.png?shot=0/101.png?shot=1/101.png?shot=2/101.png?shot=0", shots);
        assertEquals("Star Cinema 9.0 17.5MB · 92.0万 installs", text(details, R.id.app_name) + " " + text(details, R.id.comment_count)
                + " " + text(details, R.id.app_sizeinstall_count));
        assertEquals("Films and series on the big screen.\n\nWhat's new\nVersion 3.1.0\n", text(details, R.id.app_info_abridge_desc));
        assertEquals(" Live TV Kids Cartoon Music Box", StoreSteps.rows(related));

        TextView button = (TextView) details.findViewById(R.id.round_corner_button);
        assertEquals("Install on TV", button.getText().toString());
        button.performClick();
        StoreSteps.connect(tv);
        button.performClick();
        tv.waitFor("DOWNLOAD APP com.example.starcinema Star Cinema http://127.0.0.1:18090/files/com.example.starcinema.apk");
        for (int i = 0; i < 100 && !button.getText().toString().equals("Open"); i++) {
            FromStart.idle(50);
        }
        assertEquals("Open", button.getText().toString());
        button.performClick();
        tv.waitFor("OPEN APP com.example.starcinema installed");
    }
}
