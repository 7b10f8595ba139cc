// Stand-in for Google Analytics' HitBuilders: builds the fields of a screen-view or event hit.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * The hit fields here are keyed by plain names such as t and ec, while the real Google Analytics
 * library keys the same fields with a leading ampersand, such as &t and &ec.
 */
public class HitBuilders {
    @SuppressWarnings("unchecked")
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new HashMap<>();
        private int productCount;

        protected HitBuilder(String hitType) {
            fields.put("t", hitType);
        }

        protected T set(String name, String value) {
            fields.put(name, value);
            return (T) this;
        }

        public T addProduct(Product product) {
            fields.putAll(product.build("pr" + ++productCount));
            return (T) this;
        }

        public T setProductAction(ProductAction action) {
            fields.putAll(action.build());
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    /** The older name of ScreenViewBuilder. */
    @Deprecated
    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("el", label);
        }
    }
}
