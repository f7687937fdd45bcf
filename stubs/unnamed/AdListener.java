package unnamed;

/**
 * Stand-in for the Google Mobile Ads SDK's ad listener (its obfuscated name here). a() runs when
 * an ad is closed; by default it does nothing.
 */
public class AdListener {

    public void a() {
    }
}
