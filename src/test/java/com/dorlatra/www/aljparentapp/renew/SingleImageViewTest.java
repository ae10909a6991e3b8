/*
 * Walks from home to the gallery types, then the gallery, then the single-image pager for the demo
 * parent. It checks that the tapped picture opens at its own index and that the pager holds every
 * picture of the album. The position travels as a string extra, and the pager count equals the
 * number of images the server lists for that album.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Gallery: a type, then a picture, opens SingleImageView at that picture; the others are a swipe away. */
@RunWith(RobolectricTestRunner.class)
public class SingleImageViewTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void tappedPictureOpensAtItsPositionAndMovesToOthers() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.logIn("demo", "demo123")).setup().get();
        home.findViewById(R.id.llGallery).performClick();
        ActivityGalleryTypes types = Robolectric.buildActivity(ActivityGalleryTypes.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> types.lvGalleryTypes.getAdapter() != null);
        types.lvGalleryTypes.getAdapter().getView(0, null, types.lvGalleryTypes).performClick();
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, gallery.pbLoading.getVisibility());

        // The second picture of "Annual Day" (three pictures).
        gallery.gvGallery.getAdapter().getView(1, null, gallery.gvGallery)
                .findViewById(R.id.ivGalleryImg).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SingleImageView.class.getName(), next.getComponent().getClassName());
        // The position is passed as the text "1", not as an int, so the receiving screen must read
        // it with getStringExtra.
        assertEquals("1", next.getStringExtra("position"));

        SingleImageView single = Robolectric.buildActivity(SingleImageView.class, next).setup().get();
        ViewPager pager = single.findViewById(R.id.vpImages);
        AppTestSupport.settle();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The neighbours on both sides are built, so a swipe either way shows a picture.
        assertEquals(3, pager.getChildCount());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }
}
