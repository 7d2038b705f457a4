/*
 * Data holder for one subscription entry, all public String fields with no logic; load listeners
 * receive a list of them.
 */
package life.knowledge4.billing.android.api.type;

@SuppressWarnings("unused")
public class Subscription {

    public String id;
    public String title;
    public String description;
    public String price;
    public String periodicity;
    public String type;

}
