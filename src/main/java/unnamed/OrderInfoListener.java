package unnamed;

import com.sophon.securitydefence.bean.OrderInfo;

/**
 * Receives the order and its timestamp forwarded by OrderDispatcher.
 */
public interface OrderInfoListener {

    void onOrderChanged(OrderInfo order, long timestamp);
}
