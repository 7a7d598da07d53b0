/* Stand-in for the security SDK's OrderInfo (com.sophon.securitydefence): an order id with its
 * state and type. */
package com.sophon.securitydefence.bean;

public class OrderInfo {
    public final String orderId;
    public final int state;
    public final int type;

    public OrderInfo(String orderId, int state, int type) {
        this.orderId = orderId;
        this.state = state;
        this.type = type;
    }
}
