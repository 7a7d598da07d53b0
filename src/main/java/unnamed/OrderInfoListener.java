package unnamed;

import com.sophon.securitydefence.bean.OrderInfo;

/**
 * Receives the order and its id forwarded by OrderDispatcher.
 */
public interface OrderInfoListener {

    void onOrderChanged(OrderInfo bundle, long orderId);
}
