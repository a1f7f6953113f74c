// Stand-in for Nashorn's URLReader: the JDK dropped Nashorn in version 15. A Reader over a URL, in UTF-8.
package jdk.nashorn.api.scripting;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class URLReader extends InputStreamReader {
  public URLReader(URL url) throws IOException {
    super(url.openStream(), StandardCharsets.UTF_8);
  }
}
