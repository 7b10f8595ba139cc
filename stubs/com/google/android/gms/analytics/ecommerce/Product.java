// Stand-in for Google Analytics' Product: the fields of one product of a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", Integer.toString(quantity));
        return this;
    }

    /** The fields under the product's prefix, such as pr1id. */
    public Map<String, String> build(String prefix) {
        Map<String, String> built = new HashMap<>();
        fields.forEach((name, value) -> built.put(prefix + name, value));
        return built;
    }
}
