// Stand-in for the maker's XML utility, which no registry serves: only the member this project calls.
package com.alu.mdm.utils;

import java.io.IOException;
import java.io.Reader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class JDOMUtil {
  /**
   * @return  the root element of the XML read from the reader.
   */
  public static Element jdomFromXml(Reader reader) throws JDOMException, IOException {
    return new SAXBuilder().build(reader).getRootElement();
  }
}
