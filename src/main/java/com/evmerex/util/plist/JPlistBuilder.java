/*
 * Parses XML property-list text with the JDK's DOM parser and turns it, recursively, into element
 * objects. buildPList unwraps the plist root, build dispatches on each tag name, and children
 * collects only element nodes, which skips the whitespace text between tags. Parse failures become
 * IllegalArgumentException, and so does a top element that isn't a dict.
 */
package com.evmerex.util.plist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link PList} from the text of an XML property list.
 */
public class JPlistBuilder {

    /**
     * Reads an XML property list whose top element is a dict.
     * @throws IllegalArgumentException when the text is not such a property list
     */
    public static PList buildPList(String xml) {
        Element top;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The DOCTYPE names Apple's DTD by URL; it is never fetched.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
            // Takes the first child element of plist; an empty plist root throws
            // IndexOutOfBoundsException, which is caught below and reported as not a property
            // list. Any root other than plist is converted itself.
            top = root.getTagName().equals("plist") ? children(root).get(0) : root;
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an XML property list", e);
        }
        // This runs outside the try, so errors from unknown tags or bad numbers propagate as
        // thrown; NumberFormatException is itself an IllegalArgumentException.
        PElement dict = build(top);
        if (!(dict instanceof DictionaryElement))
            throw new IllegalArgumentException("The property list does not hold a dict");
        return new PList((DictionaryElement) dict);
    }

    private static PElement build(Element element) {
        // The trimmed text feeds the integer, real, data and date cases.
        String text = element.getTextContent().trim();
        switch (element.getTagName()) {
            case "dict":
                DictionaryElement dict = new DictionaryElement();
                // With an odd count of entries the last key has no value and is dropped; key text
                // is used untrimmed.
                List<Element> entries = children(element);
                // Entries come as pairs: a key element, then its value.
                for (int i = 0; i + 1 < entries.size(); i += 2)
                    dict.put(entries.get(i).getTextContent(), build(entries.get(i + 1)));
                return dict;
            case "array":
                ArrayElement array = new ArrayElement();
                for (Element child : children(element))
                    array.add(build(child));
                return array;
            case "string":
                // Kept untrimmed, so surrounding spaces inside a string survive.
                return new StringElement(element.getTextContent());
            case "integer":
                // BigInteger parses numbers of any length, and longValue keeps only the low 64
                // bits, so 18446744073709551615 becomes -1.
                return new IntegerElement(new BigInteger(text).longValue());
            case "real":
                // Double.valueOf accepts forms such as 1e3 and NaN; text it cannot parse throws
                // NumberFormatException.
                return new RealElement(Double.valueOf(text));
            case "true":
            case "false":
                return new BooleanElement(element.getTagName().equals("true"));
            case "data":
                // Strips all whitespace, such as the line breaks in wrapped base64, but leaves the
                // text encoded.
                return new DataElement(text.replaceAll("\\s", ""));
            case "date":
                return new DateElement(text);
            default:
                // Any tag outside this set fails the whole parse.
                throw new IllegalArgumentException("Unknown property list element: " + element.getTagName());
        }
    }

    private static List<Element> children(Element element) {
        List<Element> children = new ArrayList<>();
        // Walks the siblings directly so that only Element nodes count; text and comment nodes are
        // skipped.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                children.add((Element) n);
        return children;
    }
}
