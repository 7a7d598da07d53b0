/*
 * Checks that ClassUrlMatcher accepts a page only when its class is exactly the one named before
 * the '?' of the URL; subclasses, unknown names, empty or unparsable URLs and a null page all
 * fail.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdevia.ajx3.Ajx3DialogPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassUrlMatcherTest {
    /**
     * Empty subclass showing that the match is by exact class, not by instanceof.
     */
    public static class SubPage extends Ajx3DialogPage {
    }

    @Test
    public void matchesOnlyTheExactClassOfTheUrl() {
        ClassUrlMatcher matcher = new ClassUrlMatcher();
        String url = "com.valdevia.ajx3.Ajx3DialogPage?url=x";
        assertTrue(matcher.matches(url, new Ajx3DialogPage()));
        assertFalse(matcher.matches(url, new SubPage()));
        assertFalse(matcher.matches("com.valdevia.ajx3.NoSuchPage?url=x", new Ajx3DialogPage()));
        assertFalse(matcher.matches("", new Ajx3DialogPage()));
        assertFalse(matcher.matches(url, null));
        assertFalse(matcher.matches("???", new Ajx3DialogPage()));
    }
}
