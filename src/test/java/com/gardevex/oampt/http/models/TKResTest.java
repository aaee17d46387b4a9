/*
 * Checks how Gson maps the response envelope, request fields and model fields to and from the
 * numeric codes of the enums. Both a plain Gson and the app's own HTTP client instance are used,
 * so reading and writing are each checked the way the app does them.
 */
package com.gardevex.oampt.http.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.model.enums.ExecuteResult;
import app.model.enums.UpgradeType;
import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.Spot.SpotList.SpotListReq;
import com.google.gson.Gson;
import java.util.Arrays;
import org.junit.Test;

/** The response envelope as Gson reads it: the update policy goes through EnumAdapter by its code. */
public class TKResTest {
    private final Gson gson = new Gson();

    /**
     * Wraps a commonHeader JSON fragment in an envelope with a fixed code and message, so each
     * test varies only the header.
     */
    private TKRes parse(String header) {
        return gson.fromJson("{\"code\":20000,\"message\":\"m\",\"commonHeader\":" + header + "}", TKRes.class);
    }

    @Test
    public void updatePolicyIsReadByItsCodeNotItsOrdinal() {
        TKRes res = parse("{\"forceUpdateAndroid\":30,\"linkAndroid\":\"u\"}");
        assertEquals(20000, res.getCode());
        assertEquals(UpgradeType.Force, res.getCommonHeader().getForceUpdateAndroid());
        // Writing the parsed object back out gives "30" again, so the code survives the round
        // trip.
        assertEquals("30", gson.toJsonTree(res).getAsJsonObject().getAsJsonObject("commonHeader")
                .get("forceUpdateAndroid").getAsString());
    }

    @Test
    public void unknownOrNonNumericPolicyBecomesNull() {
        // 2 matches no known policy and "x" is not a number; in both cases the field comes back
        // null instead of the parse throwing.
        assertNull(parse("{\"forceUpdateAndroid\":2}").getCommonHeader().getForceUpdateAndroid());
        assertNull(parse("{\"forceUpdateAndroid\":\"x\"}").getCommonHeader().getForceUpdateAndroid());
    }

    @Test
    public void requestsWriteEnumCodesAndModelsReadThemBack() {
        SpotListReq req = new SpotListReq();
        req.setResults(Arrays.asList(ExecuteResult.Abnormal, ExecuteResult.Normal));
        // As the app's HTTP client writes a request.
        assertEquals("[30,20]", app.network.http.HttpUtils.gson.toJsonTree(req).getAsJsonObject().get("results").toString());
        // Plain Gson reads 30 on the model's result field back as Abnormal, the same mapping in
        // the other direction.
        assertEquals(ExecuteResult.Abnormal, gson.fromJson("{\"result\":30}", Spot.class).result);
    }
}
