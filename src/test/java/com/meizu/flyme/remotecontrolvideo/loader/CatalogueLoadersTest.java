package com.meizu.flyme.remotecontrolvideo.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.model.AlbumDetailsValue;
import com.meizu.flyme.remotecontrolvideo.model.CategoryAlbumsValue;
import com.meizu.flyme.remotecontrolvideo.model.CategoryItem;
import com.meizu.flyme.remotecontrolvideo.model.CenterCarouselResponseData;
import com.meizu.flyme.remotecontrolvideo.model.CenterRecommendResponseData;
import com.meizu.flyme.remotecontrolvideo.model.CenterShortcutResponseData;
import com.meizu.flyme.remotecontrolvideo.model.ChannelCategorysValue;
import com.meizu.flyme.remotecontrolvideo.model.ChannelsValue;
import com.meizu.flyme.remotecontrolvideo.model.GlobalSearchValue;
import com.meizu.flyme.remotecontrolvideo.model.HotwordListValue;
import com.meizu.flyme.remotecontrolvideo.model.HotwordSearchValue;
import com.meizu.flyme.remotecontrolvideo.model.PHAndFavoriteMetaInfoValue;
import com.meizu.flyme.remotecontrolvideo.model.RelatedAlbumItem;
import com.meizu.flyme.remotecontrolvideo.model.RelatedRecommendValue;
import com.meizu.flyme.remotecontrolvideo.model.SearchAlbumItem;
import com.meizu.flyme.remotecontrolvideo.model.SuggestWordItem;
import com.meizu.flyme.remotecontrolvideo.model.SuggestedSearchValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The video loaders as their fragments build them, against stubs/servers/catalogue.py. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueLoadersTest extends CatalogueStandIn {

    @Test
    public void homeLoadsFromTheServerThenFromTheCache() throws Exception {
        for (int round = 0; round < 2; round++) {
            if (round == 1) tearDown();
            List<CenterCarouselResponseData.CenterCarouselValue> carousel = load(new CenterCarouselLoader(app, new NetRetryPolicy()));
            assertEquals(1, carousel.size());
            assertEquals("200", carousel.get(0).getCode());
            assertEquals(1012, carousel.get(0).getCarousels().get(0).getEntityId());
            assertEquals("月球背面", carousel.get(0).getCarousels().get(0).getTitle());
            List<CenterShortcutResponseData.CenterShortcutValue> shortcuts = load(new CenterShortcutLoader(app, new NetRetryPolicy()));
            assertEquals("ACTIVITY_HISTORY", shortcuts.get(0).getShortcuts().get(2).getTarget());
            List<CenterRecommendResponseData.CenterRecommendValue> rec = load(new CenterRecommendLoader(app, new NetRetryPolicy()));
            assertEquals(1, rec.size());
            assertEquals("科幻大片", rec.get(0).getModules().get(0).getName());
            assertEquals(6, rec.get(0).getModules().get(0).getAlbums().size());
        }
    }

    @Test
    public void aFailedRequestIsTriedAgain() throws Exception {
        tearDown(); // the first request finds no server
        VideoChannelsLoader loader = new VideoChannelsLoader(app, new NetRetryPolicy());
        List<ChannelsValue> got = new ArrayList<>();
        loader.registerListener(0, (l, data) -> got.add((ChannelsValue) data));
        loader.startLoading();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        setUp();
        for (int i = 0; i < 100 && loader.getCurLoadingPhase() != BaseLoader.LoadingPhase.PHASE_END; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("电影", last(got).getChannelList().get(0).title);
    }

    @Test
    public void channelCategoriesAndCategoryAlbumsPageByPage() throws Exception {
        ChannelsValue channels = last(load(new VideoChannelsLoader(app, new NetRetryPolicy())));
        assertEquals("电影", channels.getChannelList().get(0).title);
        int channelId = channels.getChannelList().get(0).id;
        ChannelCategorysValue cats = last(load(new ChannelCategorysLoader(app, channelId, new NetRetryPolicy())));
        CategoryItem all = cats.getCategoryList().get(0);
        assertEquals("全部", all.title);
        assertEquals(6, cats.getCategoryList().size());
        CategoryAlbumsValue page1 = last(load(new CategoryAlbumsLoader(app, channelId, all.id, 1, new NetRetryPolicy())));
        assertEquals(30, page1.getAlbumList().size());
        assertFalse(page1.isLast());
        CategoryAlbumsValue page2 = last(load(new CategoryAlbumsLoader(app, channelId, all.id, 2, new NetRetryPolicy())));
        assertEquals(2, page2.getAlbumList().size());
        assertTrue(page2.isLast());
        assertEquals(all.id, page2.getAlbumList().get(0).categoryId);
        CategoryAlbumsValue scifi = last(load(new CategoryAlbumsLoader(app, channelId, cats.getCategoryList().get(4).id, 1, new NetRetryPolicy())));
        assertEquals(9, scifi.getAlbumList().size());
        assertTrue(scifi.isLast());
    }

    @Test
    public void albumDetailsAndRelatedAlbums() throws Exception {
        AlbumDetailsValue details = last(load(new AlbumDetailsLoader(app, new NetRetryPolicy(), 2001)));
        assertEquals("长安秘闻", details.getAlbumDetail().getName());
        assertEquals(24, details.getVideoList().size());
        RelatedRecommendValue related = last(load(new RelatedRecommendLoader(app, new NetRetryPolicy(), "长安秘闻", 2, 2001)));
        assertEquals(5, related.getAlbumList().size());
        assertEquals("大宋提刑", related.getAlbumList().get(0).name);
        for (RelatedAlbumItem item : related.getAlbumList()) {
            assertEquals(2, item.channelId);
            assertTrue(item.id != 2001);
        }
    }

    @Test
    public void searchWordGivesSuggestionsAndResults() throws Exception {
        HotwordListValue hot = last(load(new HotwordListLoader(app, new NetRetryPolicy())));
        assertEquals("星际远航", hot.getHotwordList().get(0).getItemName());
        SuggestedSearchValue suggested = last(load(new SuggestedSearchLoader(app, "星", new NetRetryPolicy())));
        assertEquals(7, suggested.getResult().size());
        for (SuggestWordItem word : suggested.getResult()) {
            assertTrue(word.getItemName().contains("星"));
        }
        HotwordSearchValue found = last(load(new HotwordSearchLoader(app, "林晓", 1, 1, new NetRetryPolicy())));
        assertEquals(9, found.getResult().size());
        for (SearchAlbumItem album : found.getResult()) {
            assertTrue(album.actor.contains("林晓"));
        }
        GlobalSearchValue global = last(load(new GlobalSearchLoader(app, "星", 1, 1, new NetRetryPolicy())));
        assertEquals(7, global.getAlbums().size());
        assertEquals(2, global.cps.size());
    }

    @Test
    public void favoriteAlbumsMetadataByFormPost() throws Exception {
        PHAndFavoriteMetaInfoValue meta = last(load(new PHAndFavoriteMetaInfoLoader(app, new NetRetryPolicy(), "[2001,1001]", 1)));
        assertEquals(2, meta.getAlbumInfos().size());
        assertEquals("长安秘闻", meta.getAlbumInfos().get(0).albumName);
        assertEquals(24, meta.getAlbumInfos().get(0).currentCount);
    }
}
