package util;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * WeChat pay parameters: the MD5 sign and the XML the pay API reads and answers in.
 */
public class SignUtils {

    /**
     * Signs the parameters (sorted by name, empty values and an old sign left out, then
     * "&key=" and the API key, MD5 in upper case) and gives them with their sign as XML.
     */
    public static String sign(Map<String, String> params, String key) throws Exception {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        text.append("key=").append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        String sign = String.format("%032X", new BigInteger(1, digest));
        return xml.append("<sign>").append(sign).append("</sign></xml>").toString();
    }

    /**
     * The elements under the root of the XML, by name.
     */
    public static Map<String, String> parse(String xml) throws Exception {
        Map<String, String> map = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                map.put(parser.getName(), parser.nextText());
            }
        }
        return map;
    }
}
