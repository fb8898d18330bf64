/*
 * Unit tests of SmartActionResolver's mapping from a URL to one SmartActionFactory call. The
 * factory is a dynamic proxy that records each call as the method name followed by its non-Context
 * arguments and returns SmartAction's NULL action, so no action runs. resolve() clears the record,
 * resolves the URL and returns the first recorded call, while direct resolver.resolve calls check
 * the scheme of the returned action. setUp starts the stub backend and opens the sample edition
 * before the resolver is built.
 */
package com.syrivel.smartaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The resolver's rules: which factory method a smart-action URL reaches, with which parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartActionResolverTest {

    /**
     * Each entry looks like newOpenPageWithActionName[speakerList, 4]: the method name followed by
     * the List toString of its arguments.
     */
    private final List<String> calls = new ArrayList<>();
    private SmartActionResolver resolver;

    @Before
    public void setUp() throws Exception {
        BackendTests.startBackend();
        BackendTests.openSampleEdition(RuntimeEnvironment.getApplication());
        // The proxy implements every factory method at once, so any method the resolver picks is
        // recorded without a real implementation.
        SmartActionFactory recorder = (SmartActionFactory) Proxy.newProxyInstance(SmartActionFactory.class.getClassLoader(),
                new Class<?>[]{SmartActionFactory.class}, (proxy, method, args) -> {
                    List<Object> arguments = new ArrayList<>();
                    // args is null for methods without parameters, which would otherwise make this
                    // loop throw; those calls are recorded with empty brackets.
                    for (Object argument : args == null ? new Object[0] : args) {
                        // Context arguments are dropped so that the expected strings do not depend
                        // on the Robolectric application object.
                        if (!(argument instanceof Context)) {
                            arguments.add(argument);
                        }
                    }
                    calls.add(method.getName() + arguments);
                    // Returning the NULL action lets resolve finish normally and still be asked
                    // for its scheme.
                    return SmartAction.Companion.getNULL();
                });
        resolver = new SmartActionResolver(recorder);
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    private String resolve(String url) {
        calls.clear();
        resolver.resolve(url);
        // Only the first call counts; a URL that reaches no factory method fails here with an
        // index error.
        return calls.get(0);
    }

    @Test
    public void theNameChoosesTheActionWhateverItsCaseAndTheRestIsItsParameter() {
        // The scheme on the returned action is the URL's own scheme.
        assertEquals("demo", resolver.resolve("demo://shortlistexhibitor/12").scheme);
        assertEquals("newShortListExhibitorAction[12]", resolve("demo://shortlistexhibitor/12"));
        // The command name matches whatever its case.
        assertEquals("newShortListSessionAction[3]", resolve("demo://ShortListSession/3"));
        // The id can come from the query as well as from the path.
        assertEquals("newOpenExhibitorAction[12]", resolve("demo://exhibitordetail?id=12"));
        // addtoshortlist receives its whole query string, not a single id.
        assertEquals("newAddToShortList[type=session&id=2]", resolve("demo://addtoshortlist?type=session&id=2"));
        assertEquals("newVoteForDealAction[7]", resolve("demo://adddealvote/7"));
        assertEquals("newGoToEditionSelection[]", resolve("demo://gotoeditionselection"));
        assertEquals("newDoNothingAction[]", resolve("demo://donothing"));
    }

    @Test
    public void openPageTurnsAPathIntoTheIdParameter() {
        // A path segment after the page key is turned into an id query parameter; an existing
        // query is passed on unchanged.
        assertEquals("newOpenPageAction[exhibitorList?id=5]", resolve("demo://openpage/exhibitorList/5"));
        assertEquals("newOpenPageAction[home?tabid=news]", resolve("demo://openpage/home?tabid=news"));
        // With no path, the id parameter itself becomes the page key.
        assertEquals("newOpenPageAction[pageItems]", resolve("demo://openPage?id=pageItems"));
    }

    @Test
    public void landingPagesAndPdfLinksAreRecognised() {
        assertEquals("http", resolver.resolve("http://events.example.com/landing/sa/openpage/home").scheme);
        // A landing-page address is resolved by the command after /sa/, while its scheme stays
        // http.
        assertEquals("newOpenPageAction[home]", resolve("http://events.example.com/landing/sa/openpage/home"));
        // The same command picks the PDF action or the web action according to whether the address
        // ends in .pdf or .html.
        assertEquals("newOpenPDFAction[http://docs.example.com/guide.pdf]", resolve("demo://openwebexternal/http://docs.example.com/guide.pdf"));
        assertEquals("newOpenWebAction[http://docs.example.com/guide.html]", resolve("demo://openwebexternal/http://docs.example.com/guide.html"));
    }

    @Test
    public void anUnknownNameOpensThePageOfThatName() {
        // An unknown command name becomes a page key, with the rest of the path as a second
        // argument.
        assertEquals("newOpenPageWithActionName[speakerList, 4]", resolve("demo://speakerList/4"));
        // Without a rest, that second argument is an empty string.
        assertEquals("newOpenPageWithActionName[mapportraitHall1, ]", resolve("demo://mapportraitHall1"));
        // An opaque URI without slashes gives an action with no scheme.
        assertNull(resolver.resolve("demo:pageItems").scheme);
    }
}
