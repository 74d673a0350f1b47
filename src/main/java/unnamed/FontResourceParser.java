/*
 * Parses a font-family XML resource into one of two results. A FontProviderFamily describes a
 * downloadable font request and is built when the provider authority, package and query are all
 * present; a FontFamilyFiles lists each nested font element. Event types are the XmlPullParser
 * constants: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG. skipElement discards subtrees
 * that are not used, and provider certificates come from array resources decoded as Base64.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import androidx.core.R;
import androidx.core.provider.FontRequest;

public class FontResourceParser {
    public FontResourceParser() {
    }

    /**
     * Skips to the first start tag; a document that ends first raises an exception.
     */
    public static FontResourceParser.FontFamilyEntry readFontFamily(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        int type;
        do {
            type = parser.next();
        } while (type != 2 && type != 1);

        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        return readFamilyTag(parser, resources);
    }

    public static FontResourceParser.FontFamilyEntry readFamilyTag(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        // require throws unless the parser sits on a font-family start tag.
        parser.require(2, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamily(parser, resources);
        }
        skipElement(parser);
        return null;
    }

    public static FontResourceParser.FontFamilyEntry readFamily(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        // Attributes are read from the current start tag: fetch strategy defaults to 1, timeout to
        // 500 and certsId to 0 when absent.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int fetchStrategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int fetchTimeout = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        // The TypedArray is recycled before parsing moves on, since Android pools these arrays.
        array.recycle();
        if (authority != null && providerPackage != null && query != null) {
            // A provider family does not use its child elements; they are skipped up to the
            // closing tag.
            while (parser.next() != 3) {
                skipElement(parser);
            }

            List certs = readCertificates(resources, certsId);
            return new FontResourceParser.FontProviderFamily(new FontRequest(authority, providerPackage, query, certs), fetchStrategy, fetchTimeout);
        } else {
            List<FontResourceParser.FontFile> fonts = new ArrayList<>();
            // Only font start tags become entries; other elements are skipped whole and other
            // events are passed over.
            while (parser.next() != 3) {
                if (parser.getEventType() != 2) {
                    continue;
                }
                if (parser.getName().equals("font")) {
                    fonts.add(readFont(parser, resources));
                } else {
                    skipElement(parser);
                }
            }
            // A family with no font elements yields null.
            if (fonts.isEmpty()) {
                return null;
            }
            return new FontResourceParser.FontFamilyFiles(fonts.toArray(new FontResourceParser.FontFile[fonts.size()]));
        }
    }

    public static FontResourceParser.FontFile readFont(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
        // Each attribute prefers the app-namespace form over the android: form; weight defaults to
        // 400, and the font is italic only when the style value is 1.
        int weightAttrId = array.hasValue(R.styleable.FontFamilyFont_fontWeight) ? R.styleable.FontFamilyFont_fontWeight
                : R.styleable.FontFamilyFont_android_fontWeight;
        int weight = array.getInt(weightAttrId, 400);
        int styleAttrId = array.hasValue(R.styleable.FontFamilyFont_fontStyle) ? R.styleable.FontFamilyFont_fontStyle
                : R.styleable.FontFamilyFont_android_fontStyle;
        boolean italic = 1 == array.getInt(styleAttrId, 0);
        int ttcAttrId = array.hasValue(R.styleable.FontFamilyFont_ttcIndex) ? R.styleable.FontFamilyFont_ttcIndex
                : R.styleable.FontFamilyFont_android_ttcIndex;
        int variationSettingsAttrId = array.hasValue(R.styleable.FontFamilyFont_fontVariationSettings) ? R.styleable.FontFamilyFont_fontVariationSettings
                : R.styleable.FontFamilyFont_android_fontVariationSettings;
        String variationSettings = array.getString(variationSettingsAttrId);
        int ttcIndex = array.getInt(ttcAttrId, 0);
        int resourceAttrId = array.hasValue(R.styleable.FontFamilyFont_font) ? R.styleable.FontFamilyFont_font
                : R.styleable.FontFamilyFont_android_font;
        // resourceId is 0 when the attribute is not a reference; file keeps its string form.
        int resourceId = array.getResourceId(resourceAttrId, 0);
        String file = array.getString(resourceAttrId);
        array.recycle();

        // Any children of a font element are skipped up to its closing tag.
        while (parser.next() != 3) {
            skipElement(parser);
        }
        return new FontResourceParser.FontFile(file, weight, italic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * TypedArray.getType exists only from API 21; earlier versions read the type through a
     * TypedValue.
     */
    public static int getAttributeType(TypedArray array, int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return array.getType(index);
        } else {
            TypedValue value = new TypedValue();
            array.getValue(index, value);
            return value.type;
        }
    }

    /**
     * certsId 0 or an empty array gives an empty list. If the first item is a reference (type 1),
     * each item names a string array and becomes one certificate set; otherwise certsId is itself
     * one string array and gives a single set.
     */
    public static List<List<byte[]>> readCertificates(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray array = resources.obtainTypedArray(certsId);
        try {
            if (array.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> certs = new ArrayList<>();
            if (getAttributeType(array, 0) == 1) {
                for (int i = 0; i < array.length(); i++) {
                    int id = array.getResourceId(i, 0);
                    if (id != 0) {
                        certs.add(decodeCertificates(resources.getStringArray(id)));
                    }
                }
            } else {
                certs.add(decodeCertificates(resources.getStringArray(certsId)));
            }
            return certs;
        } finally {
            array.recycle();
        }
    }

    /**
     * Flag 0 is Base64.DEFAULT; each string becomes one byte array, and malformed input throws
     * IllegalArgumentException.
     */
    public static List<byte[]> decodeCertificates(String[] array) {
        List<byte[]> certs = new ArrayList<>();
        for (String item : array) {
            certs.add(Base64.decode(item, 0));
        }
        return certs;
    }

    /**
     * Must start on a start tag. Trace for <a><b/></a> from a: b's start raises depth to 2, b's
     * end lowers it to 1, a's end lowers it to 0, and the method returns after a's end tag.
     */
    public static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == 2) {
                depth++;
            } else if (type == 3) {
                depth--;
            }
        }
    }

    /**
     * Provider result; fetch strategy and timeout keep the defaults 1 and 500 when the XML omits
     * them.
     */
    public static final class FontProviderFamily implements FontResourceParser.FontFamilyEntry {
        public final FontRequest request;
        public final int fetchStrategy;
        public final int timeout;

        public FontProviderFamily(FontRequest request, int fetchStrategy, int timeout) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeout = timeout;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public int getTimeout() {
            return timeout;
        }
    }

    public static final class FontFamilyFiles implements FontResourceParser.FontFamilyEntry {
        public final FontResourceParser.FontFile[] fonts;

        public FontFamilyFiles(FontResourceParser.FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontResourceParser.FontFile[] getFonts() {
            return fonts;
        }
    }

    /**
     * One font element's attributes; only fileName is final.
     */
    public static final class FontFile {
        public final String fileName;
        public int weight;
        public boolean italic;
        public String variationSettings;
        public int ttcIndex;
        public int resourceId;

        public FontFile(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return fileName;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public String getVariationSettings() {
            return variationSettings;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Common type of the two results; callers tell them apart by their concrete class.
     */
    public interface FontFamilyEntry {
    }
}
