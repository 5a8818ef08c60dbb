/*
 * Copies the three keys of the payment result map into fields; a null map leaves all three null,
 * and toString then prints them as "null".
 */
package com.velvonex.plugin.pay.bean;

import java.util.Map;

/**
 * The map that PayTask.payV2 answers: resultStatus ("9000" means paid), result and memo.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
