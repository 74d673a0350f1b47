/*
 * Finds URL spans in text using LinkPatterns.URL_PATTERN and returns each span's offsets and
 * matched text. extractUrlWithoutProtocol decides whether matches without group 4 are kept. A
 * quick character test skips the regex when no match can exist. LinkSpan is the result type, equal
 * by type, offsets and text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public class LinkExtractor {
    /**
     * Defaults to true: matches without group 4 are kept unless their group 2 text is rejected.
     */
    public boolean extractUrlWithoutProtocol = true;

    public List<LinkSpan> extractLinks(String str) {
        int indexOf;
        if (str == null || str.length() == 0) {
            return Collections.emptyList();
        }
        // Protocol-less URLs need a dot, otherwise a scheme separator is required
        if (this.extractUrlWithoutProtocol) {
            indexOf = str.indexOf(46);
        } else {
            indexOf = str.indexOf(58);
        }
        // Without that character no match is possible, so an immutable empty list is returned
        // before any regex runs.
        if (indexOf == -1) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        Matcher matcher = LinkPatterns.URL_PATTERN.matcher(str);
        while (matcher.find()) {
            // A match is skipped when group 4 is absent and either protocol-less extraction is off
            // or group 2 matches INVALID_PRECEDING_TEXT.
            if (matcher.group(4) == null && (!this.extractUrlWithoutProtocol || LinkPatterns.INVALID_PRECEDING_TEXT.matcher(matcher.group(2)).matches())) {
                continue;
            }
            String group = matcher.group(3);
            int start = matcher.start(3);
            int end = matcher.end(3);
            Matcher matcher2 = LinkPatterns.SHORT_URL_PATTERN.matcher(group);
            // A short-URL match inside group 3 shortens the span. end becomes the original start
            // plus the shorter length, so group 3 at 10..40 with a 20-character match gives
            // 10..30.
            if (matcher2.find()) {
                group = matcher2.group();
                end = start + group.length();
            }
            arrayList.add(new LinkSpan(start, end, group, LinkSpan.LinkType.URL));
        }
        return arrayList;
    }

    public static class LinkSpan {
        public final String value;
        public int end;
        public final LinkType type;
        public final String url;
        public int start;

        public enum LinkType {
            URL,
            HASHTAG,
            MENTION,
            CASHTAG
        }

        public LinkSpan(int i, int i2, String str, LinkType linkType) {
            this(i, i2, str, null, linkType);
        }

        /**
         * url is null when the four-argument constructor is used.
         */
        public LinkSpan(int i, int i2, String str, String str2, LinkType linkType) {
            this.start = i;
            this.end = i2;
            this.value = str;
            this.url = str2;
            this.type = linkType;
        }

        @Override
        public String toString() {
            return this.value + "(" + this.type + ") [" + this.start + "," + this.end + "]";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LinkSpan)) {
                return false;
            }
            LinkSpan linkSpan = (LinkSpan) obj;
            // url is not compared, so spans that differ only in url are equal. hashCode sums the
            // same four fields.
            return this.type.equals(linkSpan.type) && this.start == linkSpan.start && this.end == linkSpan.end && this.value.equals(linkSpan.value);
        }

        @Override
        public int hashCode() {
            return this.type.hashCode() + this.value.hashCode() + this.start + this.end;
        }
    }
}
