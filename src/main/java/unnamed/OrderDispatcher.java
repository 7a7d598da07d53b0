/*
 * Passes each order and its timestamp straight to the listener, which setListener must set before
 * dispatchOrder is called.
 */
package unnamed;

import com.sophon.securitydefence.bean.OrderInfo;

public class OrderDispatcher {

    public OrderInfoListener listener;

    public void setListener(OrderInfoListener listener) {
        this.listener = listener;
    }

    public void dispatchOrder(OrderInfo order, long timestamp){
        listener.onOrderChanged(order,timestamp);
    }
}
