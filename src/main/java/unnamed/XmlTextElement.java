/*
 * A Simple XML root with one optional text element; when the element is missing on read, text
 * stays null.
 */
package unnamed;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class XmlTextElement
{
    @Element
    (required = false)
    public String text;
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
}
