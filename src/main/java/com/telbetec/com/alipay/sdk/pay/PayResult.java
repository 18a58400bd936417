/*
 * PayResult splits the raw string on ";" and keeps, for the resultStatus and result parts, the
 * text between "key={" and that part's last "}". Any other part is skipped, and a field stays null
 * when its part is absent.
 */
package com.telbetec.com.alipay.sdk.pay;

/**
 * Reads the string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}":
 * resultStatus 9000 means paid, 8000 still being confirmed, anything else failed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For example, "resultStatus={9000}" gives a prefix of 14 characters, so substring(14, 18)
        // yields "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
