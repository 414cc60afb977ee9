/*
 * Checks, under Robolectric, the JSON that the environment data providers build from SDK state.
 * setUp initialises the SDK with an app key and user id, keeps the advertiser id it reports, and
 * stores global "lat" and "md" values. Token and auction data must carry those values with the
 * integer metadata turned into a string, and must pass a non-JSON "md" through unchanged. Init and
 * events data must hold exactly their listed keys. validateNotNull must log its message only for a
 * null value.
 */
package com.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ironsource.environment.auction.AuctionDataProvider;
import com.ironsource.environment.events.EventsDataProvider;
import com.ironsource.environment.init.InitDataProvider;
import com.ironsource.environment.token.TokenDataProvider;
import com.ironsource.mediationsdk.GlobalDataReader;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.util.ObjectUtils;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentDataTest {
  private String advertiserId;

  @Before
  public void setUp() throws Exception {
    // setup() takes the activity through its creation and resume steps before the SDK calls
    // receive it.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    IronSource.init(activity, "key1", IronSource.AD_UNIT.INTERSTITIAL);
    IronSource.setUserId("user1");
    // Kept so the "asid" fields can be compared with whatever id this environment gives.
    advertiserId = IronSource.getAdvertiserId(activity);
    GlobalDataReader.setData("lat", false);
    // The providers read these global values; the metadata holds an integer.
    GlobalDataReader.setData("md", new JSONObject().put("age", 7));
  }

  @SuppressWarnings("deprecation")
  @Test
  public void tokenDataHoldsSdkValuesAndConvertedMetadata() throws Exception {
    JSONObject data = new TokenDataProvider().getTokenData();
    assertEquals("key1", data.getString("appKey"));
    assertEquals("user1", data.getString("userId"));
    // The integer 7 stored in setUp comes back as the string "7".
    assertEquals("7", data.getJSONObject("md").get("age"));
  }

  @Test
  public void auctionDataHoldsSdkValuesAndConvertedMetadata() throws Exception {
    JSONObject data = new AuctionDataProvider().getAuctionData();
    assertEquals(advertiserId, data.getString("asid"));
    assertEquals("7", data.getJSONObject("md").get("age"));
  }

  @SuppressWarnings("deprecation")
  @Test
  public void metadataIsKeptWhenConverterReturnsNull() throws Exception {
    // Replaces the JSON metadata from setUp with a plain string for this test only.
    GlobalDataReader.setData("md", "plain");
    assertEquals("plain", new TokenDataProvider().getTokenData().get("md"));
    assertEquals("plain", new AuctionDataProvider().getAuctionData().get("md"));
  }

  @Test
  public void initAndEventsDataAnswerOnlyTheirKeys() throws Exception {
    JSONObject init = new InitDataProvider().getInitData();
    // Compares whole key sets, so any extra or missing key fails the test.
    assertEquals(new HashSet<>(Arrays.asList("asid", "lat")), keys(init));
    assertEquals(advertiserId, init.getString("asid"));
    assertEquals(new HashSet<>(Arrays.asList("asid")), keys(new EventsDataProvider().getEventsData()));
  }

  @Test
  public void validateNotNullLogsAndFailsForNull() {
    assertTrue(ObjectUtils.validateNotNull("x", "missing x"));
    assertFalse(ObjectUtils.validateNotNull(null, "missing y"));
    // The log shadow keeps every message, so this checks that the failed check logged and the
    // passing one did not.
    assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("missing y")));
    assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("missing x")));
  }

  /**
   * JSONObject only offers its keys as an iterator, so they are gathered into a set for
   * comparison.
   */
  private static Set<String> keys(JSONObject json) {
    Set<String> keys = new HashSet<>();
    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
      keys.add(it.next());
    }
    return keys;
  }
}
