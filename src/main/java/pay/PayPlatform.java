/*
 * Base for each payment platform: holds the Context, reports outcomes, builds serial numbers and
 * reads per-platform settings. sendResult broadcasts a result under the action PayManager's
 * receiver listens for. Each result is tagged with getPlatformName so the receiver can tell
 * platforms apart. getParam loads, on first use, the attributes of the element named after the
 * platform from assets/Pay.xml, caches them in params and returns one value.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能：支付平台基类<br>
 * <p>
 */
public abstract class PayPlatform
{
    public Context context;
    /**
     * Null until the first getParam call, then holds the loaded map.
     */
    public Map<String, String> params;

    public PayPlatform(Context context)
    {
        this.context = context;
    }

    public abstract void pay(Activity activity, String orderInfo);

    public abstract String getPlatformName();

    /**
     * Sent through the local broadcast manager, so only receivers registered in this app process
     * see it; the platform name must be one PayManager recognises.
     */
    public void sendResult(int resultCode, String resultMessage)
    {
        Intent intent = new Intent();
        intent.setAction("app.intent.action.PAYMENT");
        intent.putExtra("extra_platform", getPlatformName());
        intent.putExtra("extra_result_code", resultCode);
        intent.putExtra("extra_result_msg", resultMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public String generateOrderNo()
    {
        String time = String.valueOf(System.currentTimeMillis());
        Random random = new Random();
        int randomNumber = random.nextInt(1000000);
        String paddedRandom = String.format(Locale.getDefault(), "%06d", randomNumber);
        String orderNo = time + paddedRandom;
        // Example: time 1234567890123 and random 42 give 1234567890123000042, and dropping the
        // first three characters returns 4567890123000042. The random part is always six digits.
        return orderNo.substring(3);
    }

    public void release()
    {
        // do nothing
    }

    // region param
    public final Map<String, String> loadParams() throws Exception
    {
        Map<String, String> map = null;

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();

        InputStream stream = context.getAssets().open("Pay.xml");
        parser.setInput(stream, "UTF-8");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                {
                    // Parsing starts at START_DOCUMENT, so the map exists before any tag is read;
                    // a file with no matching element yields an empty map.
                    map = new HashMap<>();
                    break;
                }
                case XmlPullParser.START_TAG:
                {
                    String name = parser.getName();
                    // Nesting is ignored: attributes of every element with this name are merged,
                    // and a repeated attribute keeps the later value.
                    if (getPlatformName().equals(name))
                    {
                        int attrCount = parser.getAttributeCount();
                        for (int i = 0; i < attrCount; i++)
                        {
                            String key = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            map.put(key, value);
                        }
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    break;
                }
            }
            eventType = parser.next();
        }

        stream.close();
        return map;
    }

    public String getParam(String key)
    {
        if (params == null)
        {
            try
            {
                // params is assigned before the checks, so after an empty result a later call
                // skips them and fails with the missing-param message instead.
                params = loadParams();
                if (params == null)
                {
                    throw new RuntimeException("Can not parse assets/Pay.xml");
                }
                if (params.isEmpty())
                {
                    throw new RuntimeException("Can not find platform: " + getPlatformName());
                }
            }
            catch (Exception e)
            {
                // Parser errors, I/O errors and the checks above all surface as a RuntimeException
                // wrapping the cause.
                throw new RuntimeException(e);
            }
        }

        String value = params.get(key);

        // Both a missing key and an empty value throw, so callers never receive null or an empty
        // string.
        if (value == null)
        {
            throw new RuntimeException("Can not find param: " + key);
        }

        if ("".equals(value))
        {
            throw new RuntimeException("Can not use empty param: " + key);
        }

        return value;
    }
    // endregion
}
