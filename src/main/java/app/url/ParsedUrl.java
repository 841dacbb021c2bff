/*
 * Holds a URL assembled in UrlBuilder as immutable fields: host, effective port, percent-decoded
 * path segments and the string the builder renders. canonicalize decodes percent escapes, and
 * optionally plus signs, in a slice of a string, re-encoding every other character as UTF-8 bytes
 * in an okio Buffer. Equality and hashing compare only the rendered string, which uses the
 * still-encoded segments. So two instances whose paths differ only in encoding, such as "a%41" and
 * "aA", are unequal.
 */
package app.url;

import okio.Buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ParsedUrl {
    public final String host;
    public final int port;
    public final List<String> pathSegments;
    public final String url;

    public ParsedUrl(UrlBuilder urlBuilder) {
        canonicalize("", 0, 0, false);
        canonicalize("", 0, 0, false);
        this.host = urlBuilder.host;
        int builderPort = urlBuilder.port;
        // A builder port of -1 means none was set, so http gives 80, https gives 443 and any other
        // scheme keeps -1.
        this.port = builderPort == -1 ? defaultPort(urlBuilder.scheme) : builderPort;
        // Stores decoded segments, so an encoded segment "a%20b" becomes "a b".
        this.pathSegments = canonicalizeAll(urlBuilder.encodedPathSegments, false);
        this.url = urlBuilder.toString();
    }

    /**
     * Returns input from pos up to limit with %XX escapes decoded to bytes, and with '+' turned
     * into a space when plusIsSpace is set. The first scan finds the first such character. If
     * there is none, a plain substring is returned and no Buffer is created.
     */
    public static String canonicalize(String input, int pos, int limit, boolean plusIsSpace) {

        int i;
        Buffer out;
        for (i = pos; i < limit; i++) {
            char c = input.charAt(i);
            if (c == 0x25 || (c == 0x2b && plusIsSpace)) {
                out = new Buffer();
                // Copies the part before the first special character unchanged.
                out.writeUtf8(input, pos, i );


                while (i < limit) {
                    int codePoint = input.codePointAt(i);


                    // i + 2 < limit requires both hex digits to lie inside the range. A trailing
                    // "%4", or a '%' followed by non-hex characters, is written as a literal '%'
                    // by the code below.
                    if (codePoint == 0x25 && i + 2 < limit) {
                        int d1 = hexDigitToInt(input.charAt(i + 1));
                        int d2 = hexDigitToInt(input.charAt(i + 2));
                        if (d1 != -1 && d2 != -1) {
                            // For example, "%C3%A9" gives d1 12 and d2 3, so byte 0xC3 is written,
                            // then 0xA9. The final readUtf8 joins them into é.
                            out.writeByte((d1 << 4) + d2);
                            // Skips the two hex digits here and the '%' on the next line, three
                            // chars in all.
                            i += 2;
                            i += Character.charCount(codePoint);
                            continue;
                        }
                    } else if (codePoint == 0x2b && plusIsSpace) {
                        out.writeByte(' ');
                        i += Character.charCount(codePoint);
                        continue;
                    }

                    // Every other character is re-encoded to UTF-8 by hand: one byte below 0x80,
                    // two below 0x800, three below 0x10000 and four up to 0x10FFFF.
                    if (codePoint < 0x80) {
                        out.writeByte(codePoint );
                    } else if (codePoint < 0x800) {
                        out.writeByte(codePoint >> 6 | 0xc0 );
                        out.writeByte(codePoint & 0x3f | 0x80 );
                    } else if (codePoint < 0x10000) {
                        // codePointAt returns an unpaired surrogate as itself, and it is written
                        // as '?'.
                        if (codePoint >= 0xd800 && codePoint <= 0xdfff) {
                            out.writeByte('?' );
                        } else {
                            out.writeByte(codePoint >> 12 | 0xe0);
                            out.writeByte(codePoint >> 6 & 0x3f | 0x80);
                            out.writeByte(codePoint & 0x3f | 0x80);
                        }
                    } else if (codePoint <= 0x10ffff) {
                        out.writeByte(codePoint >> 18 | 0xf0);
                        out.writeByte(codePoint >> 12 & 0x3f | 0x80);
                        out.writeByte(codePoint >> 6 & 0x3f | 0x80);
                        out.writeByte(codePoint & 0x3f | 0x80);
                    } else {
                        throw new IllegalArgumentException(new StringBuilder("Unexpected code point: ").append(Integer.toHexString(codePoint)).toString());
                    }
                    // Advances by two chars for a supplementary code point stored as a surrogate
                    // pair, and by one otherwise.
                    i += Character.charCount(codePoint);
                }

                return out.readUtf8();
            }
        }
        return input.substring(pos, limit);
    }

    /**
     * Decodes each segment in order, keeping null entries as null. It returns an unmodifiable new
     * list, so later changes to the builder's list do not reach it.
     */
    public final List<String> canonicalizeAll(List<String> pathSegments, boolean plusIsSpace) {
        ArrayList<String> list = new ArrayList<>(pathSegments.size());

        for (String element : pathSegments) {
            list.add(element != null ? canonicalize(element, 0, element.length(), plusIsSpace) : null);
        }
        return Collections.unmodifiableList(list);
    }


    /**
     * Maps one hex digit of either case to 0 through 15, so 'b' and 'B' both give 11. Any other
     * character gives -1, which makes the decoder keep the '%' literally.
     */
    public static int hexDigitToInt(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return 10 + c - 'a';
        }
        if (c >= 'A' && c <= 'F') {
            return 10 + c - 'A';
        }
        return -1;
    }

    /**
     * Only http and https have default ports; any other scheme gives -1, and a null scheme throws
     * NullPointerException.
     */
    public static int defaultPort(String scheme) {
        if (scheme.equals("http")) {
            return 80;
        }
        if (scheme.equals("https")) {
            return 443;
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParsedUrl && ((ParsedUrl) o).url.equals(this.url);
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return this.url;
    }

    /**
     * Mutable input for ParsedUrl whose fields are set directly. host and scheme must be set
     * before toString or the ParsedUrl constructor is called.
     */
    public static final class UrlBuilder {
        public String host;
        public final List<String> encodedPathSegments;
        public String scheme;
        public int port;

        public UrlBuilder() {
            this.port = -1;
            this.encodedPathSegments = new ArrayList<>();
            this.encodedPathSegments.add("");
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append(this.scheme);
            b.append("://");
            // A colon in the host marks an IPv6 literal, which URL syntax wraps in brackets, so
            // ::1 is written as [::1].
            if (this.host.indexOf(':') != -1) {
                b.append('[');
                b.append(this.host);
                b.append(']');
            } else {
                b.append(this.host);
            }
            // The port is written only when it differs from the scheme's default. https with port
            // 443 or -1 prints none, while https with 8443 appends ":8443".
            int effectivePort = this.port != -1 ? this.port : defaultPort(this.scheme);
            if (effectivePort != defaultPort(this.scheme)) {
                b.append(':');
                b.append(effectivePort);
            }
            List<String> segments = this.encodedPathSegments;
            int size = segments.size();
            // Each segment is written as stored, still encoded, after its own '/'.
            for (int i = 0; i < size; i++) {
                b.append('/');
                b.append(segments.get(i));
            }
            return b.toString();
        }
    }
}
