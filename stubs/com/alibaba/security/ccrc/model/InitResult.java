/* Stand-in for the content-risk SDK's InitResult (com.alibaba.security.ccrc): the activation's
 * code and message. */
package com.alibaba.security.ccrc.model;

public class InitResult {
    public final int code;
    public final String message;

    public InitResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "InitResult{code=" + code + ", message=" + message + "}";
    }
}
