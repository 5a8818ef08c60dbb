package com.velvonex.plugin.pay;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Test-only: makes the billing stand-in answer paid ("9000") for the tests that name this shadow.
 */
@Implements(PayTask.class)
public class ShadowPaidPayTask {
    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        return result;
    }
}
