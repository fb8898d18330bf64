/*
 * Checks which image file the full-page and banner ad providers pick for a promo on screens of
 * given sizes. Each test builds a provider from the factory made in setup and passes it a fake
 * display from screen. chosen then reads the path out of the provider's query result. The app is
 * started before each test, because the factory is created only after startApp, and it is stopped
 * after each test.
 */
package com.syrivel.android.imageprovider;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;

import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Among the resolutions the show database lists for a promo, the image file that fits the
 * screen (full-page ads: same orientation, nearest height in portrait and width in landscape;
 * banners: nearest width among those at least as wide as the screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageResolutionTest {

    /**
     * Created anew before each test, once the app has started.
     */
    private ImageResourceProviderFactory factory;

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Before
    public void startTheApp() {
        startApp();
        factory = PluginFactory.createImageResourceProviderFactory();
    }

    /**
     * A fixed-size display whose orientation comes from its sides. 1920 by 1080 is landscape and
     * 1080 by 1920 is portrait. A square screen counts as portrait, since the comparison is
     * strictly greater.
     */
    private static DisplayContextProvider screen(int width, int height) {
        return new DisplayContextProvider() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public DisplayOrientation getOrientation() {
                return width > height ? DisplayOrientation.LANDSCAPE : DisplayOrientation.PORTRAIT;
            }
        };
    }

    /**
     * Captures the image path through a one-element array, because the lambda cannot assign a
     * local variable. The result stays null when the success callback does not run, which is what
     * the purchase-3 landscape case expects.
     */
    private static String chosen(ImageResourceProvider provider, String purchasedPromoId) {
        String[] path = {null};
        provider.queryAdImages(purchasedPromoId).applyOnSuccessfullyResult(image -> path[0] = image.getImagePath());
        return path[0];
    }

    @Test
    public void fullPageAdImageFitsTheScreen() {
        assertEquals("ad_portrait_1080.png", chosen(factory.createFullPageAdResourceProvider(screen(1080, 1920), app()), "1"));
        // Half the width and height of the first screen, still portrait, yet it picks a different
        // portrait file.
        assertEquals("ad_portrait_480.png", chosen(factory.createFullPageAdResourceProvider(screen(540, 960), app()), "1"));
        assertEquals("ad_landscape_1920.png", chosen(factory.createFullPageAdResourceProvider(screen(1920, 1080), app()), "1"));
        // Purchase 3 has no landscape image: nothing to show in landscape.
        assertEquals(null, chosen(factory.createFullPageAdResourceProvider(screen(1920, 1080), app()), "3"));
    }

    @Test
    public void bannerImageIsTheNarrowestWideEnough() {
        assertEquals("banner_home_480.png", chosen(factory.createBannerAdResourceProvider(screen(400, 800), app()), "2"));
        assertEquals("banner_home_1080.png", chosen(factory.createBannerAdResourceProvider(screen(720, 1280), app()), "2"));
        // A screen twice as wide as the previous one still gets the same file as the 720-wide
        // screen.
        assertEquals("banner_home_1080.png", chosen(factory.createBannerAdResourceProvider(screen(1440, 2560), app()), "2"));
    }
}
