/*
 * Finds a descendant element of a DOM element by tag name. The search goes in document order: each
 * child element's tag is checked, then, when recursive, its own subtree, and only then the next
 * sibling.
 */
package com.SoldeBex.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Tools_XML
{
    // the first child element named tag (searching the whole subtree when recursive), or null
    public static Element getChildWithTagName(Element parent, String tag, boolean recursive)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                if (e.getTagName().equals(tag))
                    return e;
                // Recursing before moving on means a deeper match under an earlier child wins over
                // a direct child with the same tag that comes later.
                if (recursive) {
                    Element found = getChildWithTagName(e, tag, true);
                    if (found != null)
                        return found;
                }
            }
        }
        return null;
    }
}
