/*
 * Checks that buildEncodeUrlMap form-encodes values as UTF-8: a space becomes +, and & and =
 * become %26 and %3D. The pairs follow the LinkedHashMap's insertion order.
 */
package com.jalvera.siruibeauty.utils;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CommonUtilsTest {

    @Test
    public void encodedUrlMapJoinsKeysAndEncodedValuesInTheMapsOrder() {
        Map<String, String> order = new LinkedHashMap<>();
        order.put("subject", "双眼皮 a&b=c");
        order.put("app_id", "2021");
        assertEquals("subject=%E5%8F%8C%E7%9C%BC%E7%9A%AE+a%26b%3Dc&app_id=2021", CommonUtils.buildEncodeUrlMap(order));
    }
}
