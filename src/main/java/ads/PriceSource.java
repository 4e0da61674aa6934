/*
 * Contract for reporting a bid price with an integer type and reading back a price.
 */
package ads;

public interface PriceSource {
    void reportBid(double price, int type);
    double getPrice();
}
