// Stand-in for Google Analytics' ProductAction: the fields of a purchase.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * The keys here, such as pa and tr, lack the leading ampersand, as in &pa and &tr, that the real
 * library's fields use.
 */
public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> fields = new HashMap<>();

    public ProductAction(String action) {
        fields.put("pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        fields.put("ti", transactionId);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        fields.put("ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        fields.put("tr", Double.toString(revenue));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
