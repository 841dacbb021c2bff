/*
 * Tests ParsedUrl built from a UrlBuilder whose public fields are set directly: the text it
 * renders, the port it fills in, the decoded path segments and equality by text.
 */
package app.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.Arrays;

public class ParsedUrlTest {

    private static ParsedUrl.UrlBuilder builder(String scheme, String host, int port, String... segments) {
        ParsedUrl.UrlBuilder builder = new ParsedUrl.UrlBuilder();
        builder.scheme = scheme;
        builder.host = host;
        builder.port = port;
        // Clearing first makes the given segments the whole path, whatever a new builder already
        // holds.
        builder.encodedPathSegments.clear();
        builder.encodedPathSegments.addAll(Arrays.asList(segments));
        return builder;
    }

    @Test
    public void buildsTheUrlTextAndDecodesPathSegments() {
        // A port of -1 means none was given; the 443 asserted below comes from the https scheme.
        ParsedUrl url = new ParsedUrl(builder("https", "example.com", -1, "a%41", "b+c", "%zz", "caf%C3%A9", "x%4"));

        assertEquals("https://example.com/a%41/b+c/%zz/caf%C3%A9/x%4", url.toString());
        assertEquals(443, url.port);
        // Only complete escapes decode: %41 to A and the two UTF-8 bytes %C3%A9 to é, while +
        // stays a plus and %zz and the cut-off %4 stay as typed.
        assertEquals(Arrays.asList("aA", "b+c", "%zz", "café", "x%4"), url.pathSegments);
    }

    @Test
    public void bracketsIpv6PrintsOnlyOtherPortsAndComparesByText() {
        // The IPv6 host gets brackets and the non-default 8080 is printed; a single empty segment
        // gives the trailing slash.
        assertEquals("http://[::1]:8080/", new ParsedUrl(builder("http", "::1", 8080, "")).url);
        assertEquals("http://example.com/", new ParsedUrl(builder("http", "example.com", 80, "")).url);
        assertEquals(80, ParsedUrl.defaultPort("http"));
        assertEquals(-1, ParsedUrl.defaultPort("ftp"));

        // Port 443 given and -1 filled in from https render the same text, so the two are equal
        // with equal hashes, while 8443 changes the text.
        ParsedUrl one = new ParsedUrl(builder("https", "example.com", 443, "p"));
        ParsedUrl same = new ParsedUrl(builder("https", "example.com", -1, "p"));
        assertEquals(one, same);
        assertEquals(one.hashCode(), same.hashCode());
        assertNotEquals(one, new ParsedUrl(builder("https", "example.com", 8443, "p")));
    }
}
