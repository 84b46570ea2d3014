package com.meizu.flyme.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meizu.flyme.app.loader.AppDetailsLoader;
import com.meizu.flyme.app.loader.AppFeedLoader;
import com.meizu.flyme.app.loader.AppHotwordLoader;
import com.meizu.flyme.app.loader.AppRecommendLoader;
import com.meizu.flyme.app.loader.LeftNavLoader;
import com.meizu.flyme.app.loader.NavContentLoader;
import com.meizu.flyme.app.loader.SearchLoader;
import com.meizu.flyme.app.model.AppFeedData;
import com.meizu.flyme.app.model.AppFeedResponseData;
import com.meizu.flyme.app.model.AppHotwordResponseData;
import com.meizu.flyme.app.model.AppRecommendData;
import com.meizu.flyme.app.model.LeftHeaderModel;
import com.meizu.flyme.app.model.LeftNavValue;
import com.meizu.flyme.app.model.NavigationValue;
import com.meizu.flyme.app.model.SearchResultValue;
import com.meizu.flyme.app.model.SimpleApp;
import com.meizu.flyme.common.BaseUrlBuilder;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.common.VolleyHelper;
import com.meizu.flyme.remotecontrolvideo.model.DetailAppValue;
import com.meizu.flyme.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store loaders, built as their fragments build them, against the app-store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreLoadersTest {

    @ClassRule
    public static AppStoreServer server = new AppStoreServer();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        VolleyHelper.init(context);
        BaseUrlBuilder.initialize(context);
        BaseUrlBuilder.setTVAppSecrete(AppStoreServer.SECRET);
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(Loader<?> loader) throws InterruptedException {
        final Object[] result = new Object[1];
        ((Loader<Object>) loader).registerListener(0, new Loader.OnLoadCompleteListener<Object>() {
            @Override
            public void onLoadComplete(Loader<Object> l, Object data) {
                result[0] = data;
            }
        });
        loader.startLoading();
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        loader.reset();
        return (T) result[0];
    }

    private static List<String> names(List<SimpleApp> apps) {
        List<String> names = new ArrayList<>();
        for (SimpleApp app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    @Test
    public void feedLoadsWithItsBlocks() throws Exception {
        AppFeedResponseData.AppFeedValue feed = load(new AppFeedLoader(context, new NetRetryPolicy(), 1, Integer.MAX_VALUE));
        assertTrue(feed.isSuccess());
        List<String> blocks = new ArrayList<>();
        for (AppFeedData block : feed.getBlocks()) {
            blocks.add(block.getId() + ":" + block.getPosition() + ":" + block.getName() + ":" + block.getData().size());
        }
        // The loader hands on every block; AppMainFragment drops the banner and desktop ones, block 3
        // and the empty one (AppTabTest shows the tab without them).
        assertEquals("[1:banner:Banner:2, 2:desktop:Desktop picks:2, 3:list:Staff list:1, 4:list:Popular:4, "
                + "5:list:Play together:3, 6:list:Coming soon:0, 7:list:Learn:2]", blocks.toString());
        assertEquals("[Live TV, Star Cinema, File Manager, Kids Cartoon]", names(feed.getBlocks().get(3).getData()).toString());
    }

    @Test
    public void categoryHeadersAndPagesLoad() throws Exception {
        LeftNavValue nav = load(new LeftNavLoader(context));
        assertTrue(nav.isSuccess());
        LeftHeaderModel video = nav.getNav().get(1);
        assertEquals("Video", video.getName());
        NavigationValue page1 = load(new NavContentLoader(context, video.getUrl(), 1));
        NavigationValue page2 = load(new NavContentLoader(context, video.getUrl(), 2));
        NavigationValue page3 = load(new NavContentLoader(context, video.getUrl(), 3));
        assertEquals("[Star Cinema, Kids Cartoon, Live TV]", names(page1.getApps()).toString());
        assertFalse(page1.isLast());
        assertEquals("[Music Box]", names(page2.getApps()).toString());
        assertTrue(page2.isLast());
        assertTrue(page3.isEmpty());
    }

    @Test
    public void detailsAndRelatedAppsLoadForAPackage() throws Exception {
        DetailAppValue details = load(new AppDetailsLoader(context, new NetRetryPolicy(), "com.example.racingstar", null));
        assertTrue(details.isSuccess());
        assertEquals("Racing Star", details.getName());
        assertEquals(3, details.getImages().size());
        AppRecommendData.AppRecommendValue related = load(new AppRecommendLoader(context, new NetRetryPolicy(), details.getId()));
        assertEquals("[Space Shooter, Chess Master]", names(related.getData()).toString());
        // A second package, also without an id, gets its own details and not the cached first one.
        DetailAppValue other = load(new AppDetailsLoader(context, new NetRetryPolicy(), "com.example.starcinema", null));
        assertEquals("Star Cinema", other.getName());
    }

    @Test
    public void searchWordGivesApps() throws Exception {
        AppHotwordResponseData hot = load(new AppHotwordLoader(context, new NetRetryPolicy()));
        String word = hot.getValue().get(2).getHotword();
        assertEquals("File Manager", word);
        SearchResultValue found = load(new SearchLoader(context, PinyinUtil.getFullSpell(word), 1));
        assertEquals(1, found.getApps().size());
        assertEquals(301, found.getApps().get(0).getId());
        SearchResultValue none = load(new SearchLoader(context, "nothing", 1));
        assertTrue(none.isEmpty());
    }
}
