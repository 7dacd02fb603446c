/*
 * Checks that CustomRequest.parseNetworkResponse gives a JSONObject for an object body and a
 * ParseError for a JSON array or an HTML page. Robolectric supplies the Android classes that the
 * request needs.
 */
package info.regin.creativestaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomRequestTest
{
    private static Response<?> parse(String body)
    {
        // Null params and listeners are enough because only parsing runs and nothing is delivered.
        CustomRequest request = new CustomRequest(Request.Method.GET, "http://localhost/", null, null, null);
        // This NetworkResponse carries no headers, so the charset falls back to UTF-8, matching
        // the encoded bytes.
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aJsonObjectIsDeliveredAndAnythingElseIsAParseError() throws Exception
    {
        assertEquals("SUCCESS", ((org.json.JSONObject) parse("{\"RESULT\":\"SUCCESS\"}").result).getString("RESULT"));
        assertTrue(parse("[\"SUCCESS\"]").error instanceof ParseError);
        assertTrue(parse("<html>Not found</html>").error instanceof ParseError);
    }
}
