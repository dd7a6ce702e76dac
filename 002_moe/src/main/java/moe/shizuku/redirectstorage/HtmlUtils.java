package moe.shizuku.redirectstorage;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * HTML text of the app's strings, as spans; custom tags go to a TagHandler that also gets the
 * tag's attributes.
 */
public final class HtmlUtils {

    /** The context for units in tag attributes (dp, sp); the application. */
    public static Context context;

    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, Attributes attributes, XMLReader reader);
    }

    public static Spanned fromHtml(String source) {
        return HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned fromHtml(String source, int flags, Html.ImageGetter imageGetter, TagHandler tagHandler) {
        if (tagHandler == null) {
            return HtmlCompat.fromHtml(source, flags, imageGetter, null);
        }
        // a leading empty tag lets the handler take its place before the source's own tags
        return HtmlCompat.fromHtml("<" + AttributeTagHandler.FIRST_TAG + "></" + AttributeTagHandler.FIRST_TAG + ">" + source,
                flags, imageGetter, new AttributeTagHandler(tagHandler));
    }

    /**
     * Android's parser gives a tag handler no attributes: on the first custom tag this puts itself
     * between the parser and its content handler, to keep the attributes of each start tag.
     */
    private static final class AttributeTagHandler implements Html.TagHandler, ContentHandler {
        static final String FIRST_TAG = "html-utils-start";
        private final TagHandler handler;
        private ContentHandler wrapped;
        private Attributes attributes;

        AttributeTagHandler(TagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
            if (wrapped == null) {
                wrapped = reader.getContentHandler();
                reader.setContentHandler(this);
            }
            if (FIRST_TAG.equalsIgnoreCase(tag)) {
                return;
            }
            handler.handleTag(opening, tag, output, opening ? attributes : null, reader);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            attributes = atts;
            wrapped.startElement(uri, localName, qName, atts);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            wrapped.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            wrapped.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            wrapped.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            wrapped.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            wrapped.endPrefixMapping(prefix);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            wrapped.endElement(uri, localName, qName);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            wrapped.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            wrapped.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            wrapped.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            wrapped.skippedEntity(name);
        }
    }
}
