/*
 * Checks how RequestRefreshToken pulls invitation hash lists out of a personal and a group share
 * link, and how Gson serializes the request. Robolectric runs the tests because Uri is an Android
 * class.
 */
package tw.selvitro.model.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RequestTokenTest {

    @Test
    public void invitationHashesGoIntoTheRefreshRequest() {
        Uri personal = Uri.parse("https://app.example/share?token%3D%5B'abc','def'%5D");
        Uri group = Uri.parse("https://app.example/share?token%3D%5B'g1'%5D");
        RequestRefreshToken request = new RequestRefreshToken(2, "user@example.com", "r1", personal, group);

        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        assertEquals("refresh_token", json.get("grant_type").getAsString());
        assertEquals("r1", json.get("refresh_token").getAsString());
        // Quoted entries in the personal link's token list come back unquoted and in order, and
        // the group list serializes under group_hash as a JSON array.
        assertEquals(Arrays.asList("abc", "def"), request.hashList);
        assertEquals("[\"g1\"]", json.get("group_hash").toString());
    }

    @Test
    public void malformedLinksLeaveTheHashListsOut() {
        Uri unquoted = Uri.parse("https://app.example/share?token%3D%5Babc%5D");
        Uri noMarker = Uri.parse("https://app.example/share?other=1");
        RequestRefreshToken request = new RequestRefreshToken(2, "u", "r", unquoted, noMarker);

        // Entries without quotes and a link without the token marker both leave their lists null,
        // and Gson omits null fields, so no hash key appears.
        assertNull(request.hashList);
        assertNull(request.groupHashList);
        assertEquals(false, new Gson().toJsonTree(request).getAsJsonObject().has("hash"));
    }

    @Test
    public void aLinkWithAnEmptyTokenListLeavesItsHashListOut() {
        Uri empty = Uri.parse("https://app.example/share?token%3D%5B%5D");
        Uri group = Uri.parse("https://app.example/share?token%3D%5B'g1'%5D");
        RequestRefreshToken request = new RequestRefreshToken(2, "u", "r", empty, group);

        // An empty token list gives null rather than an empty list, while the other link is still
        // read.
        assertNull(request.hashList);
        assertEquals(Arrays.asList("g1"), request.groupHashList);
    }
}
