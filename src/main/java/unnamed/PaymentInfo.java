/*
 * Plain data holder for a payment and its display details; currency defaults to "AED" and code to
 * -1.
 */
package unnamed;

public class PaymentInfo {
    public String currency = "AED";
    public boolean enabled;
    public int code = -1;
    public String name;
    public String title;
    public String description;
    public int payType;
    /**
     * A long amount; nothing here converts or checks it.
     */
    public long amountFen;
    public String orderNo;
    public String url;
    public String address;
    public String token;
    public String payChannel;
    public int quantity;
    public String imageUrl;
    public String thumbnailUrl;
    public int width;
    public int height;
    public int status;
}
