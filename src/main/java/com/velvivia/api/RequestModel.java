/*
 * Builds Gson JsonObject request bodies for a shopping API: login, registration, profile and
 * address edits, cart additions, order placement and confirmation, reviews, contact messages and
 * paged product listings. Each static method creates a fresh object, adds its arguments under
 * fixed snake_case keys and returns it. No state is shared between calls, except that registration
 * reads the current user country and city from the AppController singleton. Every builder wraps
 * its work in a try block that prints any exception and still returns whatever was added so far.
 * The five product-list builders emit the same key set and differ only in the keyword value and in
 * which filter they fill.
 */
package com.velvivia.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.models.AttributeValues;
import com.velvivia.models.CartAttributes;
import com.velvivia.models.Country;

import java.util.ArrayList;

/**
 * Holds only static builders, so callers use it without creating an instance.
 */
public class RequestModel {
    /**
     * Builds the login body. Gson's addProperty stores a null String as JSON null rather than
     * skipping the key, so a null username, password or device_id still appears as a key.
     */
    public static JsonObject getLoginRequest(String username, String password, String push_token, String device_id) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("username", username);
            jsonObject.addProperty("password", password);
            // A null push_token is replaced by the literal "test", so the push_token key always
            // carries a string.
            if (push_token == null) {
                jsonObject.addProperty("push_token", "test");
            } else {
                jsonObject.addProperty("push_token", push_token);
            }
            jsonObject.addProperty("device_id", device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the registration body from the form values plus the location that AppController
     * currently holds. phone_country_code and phone go out as two separate keys.
     */
    public static JsonObject getRegistrationRequest(String first_name, String last_name, String email, String phone_country_code, String phone,
                                                    String password, int currency_id, int language_id, String device_id) {

        // The stored country and city are read before the body is built. country_id and city are
        // added only when each is non-null; otherwise those keys are left out entirely.
        Country country = AppController.getInstance().getUserCountry();
        String city = AppController.getInstance().getUserCity();

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("first_name", first_name);
            jsonObject.addProperty("last_name", last_name);
            jsonObject.addProperty("email", email);
            jsonObject.addProperty("phone", phone);
            jsonObject.addProperty("password", password);
            jsonObject.addProperty("currency_id", currency_id);
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("device_id", device_id);
            jsonObject.addProperty("phone_country_code", phone_country_code);
            if (country != null) {
                jsonObject.addProperty("country_id", country.getId());
            }
            if (city != null) {
                jsonObject.addProperty("city", city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the profile-update body. Unlike registration, it takes the country as a parameter and
     * sends no email, password or city. A null country omits country_id.
     */
    public static JsonObject getUpdateProfileRequest(String first_name, String last_name, String phone_country_code, String phone,
                                                     int currency_id, int language_id, Country country) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("first_name", first_name);
            jsonObject.addProperty("last_name", last_name);
            jsonObject.addProperty("phone", phone);
            jsonObject.addProperty("currency_id", currency_id);
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("phone_country_code", phone_country_code);
            if (country != null) {
                jsonObject.addProperty("country_id", country.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a new-address body from numeric country and state ids and string fields. The int ids
     * are always added, so a state_province_id of 0 goes out as 0 rather than being omitted.
     */
    public static JsonObject getAddNewAddressRequest(String first_name, String last_name, String phone_country_code, String phone_number, String email, String address1,
                                                     String address2, int country_id, int state_province_id, String city, String zip_postal_cod) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("first_name", first_name);
            jsonObject.addProperty("last_name", last_name);
            jsonObject.addProperty("email", email);
            jsonObject.addProperty("country_id", country_id);
            jsonObject.addProperty("state_province_id", state_province_id);
            jsonObject.addProperty("city", city);
            jsonObject.addProperty("address1", address1);
            jsonObject.addProperty("address2", address2);
            // The parameter zip_postal_cod is written under the key zip_postal_code.
            jsonObject.addProperty("zip_postal_code", zip_postal_cod);
            jsonObject.addProperty("phone_number", phone_number);
            jsonObject.addProperty("phone_country_code", phone_country_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds an add-to-cart body for up to two attributes. For example, attribute_id_1 = 3 with a
     * value whose getId() is 12 gives the entry {"id":3,"value":"12"}. A null value drops its
     * entry, and product_attributes is still added as an empty array when both values are null.
     */
    public static JsonObject getAddToCartRequest(int product_id, int quantity, int attribute_id_1, AttributeValues attribute_value_1,
                                                 int attribute_id_2, AttributeValues attribute_value_2) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("product_id", product_id);
            jsonObject.addProperty("quantity", quantity);
            JsonArray attributeArray = new JsonArray();
            if (attribute_value_1 != null) {
                JsonObject attributeEntry = new JsonObject();
                attributeEntry.addProperty("id", attribute_id_1);
                // The value is turned into a string with String.valueOf, while the id stays
                // numeric.
                attributeEntry.addProperty("value", String.valueOf(attribute_value_1.getId()));
                attributeArray.add(attributeEntry);
            }
            if (attribute_value_2 != null) {
                JsonObject attributeEntry = new JsonObject();
                attributeEntry.addProperty("id", attribute_id_2);
                attributeEntry.addProperty("value", String.valueOf(attribute_value_2.getId()));
                attributeArray.add(attributeEntry);
            }
            jsonObject.add("product_attributes", attributeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the list form of the add-to-cart body, with one entry per CartAttributes in list
     * order. A null list gives an empty product_attributes array. A null element inside the list
     * throws in the loop, and the catch then returns a body with product_id and quantity but no
     * product_attributes key.
     */
    public static JsonObject getAddToCartRequest(int product_id, int quantity, ArrayList<CartAttributes> attribute_value) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("product_id", product_id);
            jsonObject.addProperty("quantity", quantity);
            JsonArray attributeArray = new JsonArray();
            if (attribute_value != null) {
                for (CartAttributes attributesValue : attribute_value) {
                    JsonObject attributeEntry = new JsonObject();
                    attributeEntry.addProperty("id", attributesValue.getId());
                    attributeEntry.addProperty("value", attributesValue.getValue());
                    attributeArray.add(attributeEntry);
                }
            }
            jsonObject.add("product_attributes", attributeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the place-order body. Each address goes out as a nested object that holds only its
     * id; for example, shipping_address_id 5 gives "shipping_address": {"id": 5}.
     */
    public static JsonObject placeOrderRequest(int shipping_address_id, int billing_address_id, String shipping_method, String payment_method_system_name) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("shipping_method", shipping_method);
            jsonObject.addProperty("payment_method_system_name", payment_method_system_name);
            JsonObject shipping_address = new JsonObject();
            shipping_address.addProperty("id", shipping_address_id);
            jsonObject.add("shipping_address", shipping_address);
            JsonObject billing_address = new JsonObject();
            billing_address.addProperty("id", billing_address_id);
            jsonObject.add("billing_address", billing_address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a review body. The title parameter is written under review_title, and rating is added
     * as the given int with no range check here.
     */
    public static JsonObject addReviewRequest(String title, String review_text, int rating) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("review_title", title);
            jsonObject.addProperty("review_text", review_text);
            jsonObject.addProperty("rating", rating);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the contact form body. All five fields are strings added as given, and any null
     * becomes a JSON null.
     */
    public static JsonObject addContactUsRequest(String customer_name, String customer_email, String phone, String subject, String enquiry) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("customer_name", customer_name);
            jsonObject.addProperty("customer_email", customer_email);
            jsonObject.addProperty("phone", phone);
            jsonObject.addProperty("subject", subject);
            jsonObject.addProperty("enquiry", enquiry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the order-confirmation body, which ties order_id to the card number and to the
     * authorization and capture transaction ids passed in. The strings are neither checked nor
     * altered here.
     */
    public static JsonObject getConfirmOrderRequest(int order_id, String card_number, String authorization_transaction_id, String capture_transaction_id) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("order_id", order_id);
            jsonObject.addProperty("card_number", card_number);
            jsonObject.addProperty("authorization_transaction_id", authorization_transaction_id);
            jsonObject.addProperty("capture_transaction_id", capture_transaction_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds an unfiltered paged product query: empty category, manufacturer and attribute arrays
     * and offer_products_only false. page and limit come straight from the caller; for example,
     * page 1 with 20 per page.
     */
    public static JsonObject getAllProductRequest(int page_number, int product_per_page, int language_id) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("page", page_number);
            jsonObject.addProperty("limit", product_per_page);
            jsonObject.add("category_ids", new JsonArray());
            // Gson's add with a null element stores JSON null. This builder puts null in keyword,
            // while the category, brand and deals builders put an empty string there.
            jsonObject.add("keyword", null);
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("offer_products_only", false);
            jsonObject.add("manufacturer_ids", new JsonArray());
            jsonObject.add("attribute_ids", new JsonArray());
            // Both price bounds are JSON null in every listing builder, so none of them filters by
            // price.
            jsonObject.add("price_min", null);
            jsonObject.add("price_max", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the same query as getAllProductRequest, but with keyword set to the search text. A
     * null keyword becomes JSON null, which matches the unfiltered query.
     */
    public static JsonObject getSearchProductRequest(int page_number, int product_per_page, int language_id, String keyword) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("page", page_number);
            jsonObject.addProperty("limit", product_per_page);
            jsonObject.add("category_ids", new JsonArray());
            jsonObject.addProperty("keyword", keyword);
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("offer_products_only", false);
            jsonObject.add("manufacturer_ids", new JsonArray());
            jsonObject.add("attribute_ids", new JsonArray());
            jsonObject.add("price_min", null);
            jsonObject.add("price_max", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Restricts the listing to a single category. getCategoryProductRequest(2, 20, 1, 7) gives
     * page 2, limit 20, language_id 1 and category_ids [7], with every other filter left empty.
     */
    public static JsonObject getCategoryProductRequest(int page_number, int product_per_page, int language_id, int category_id) {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonArray category_ids = new JsonArray();
            category_ids.add(category_id);
            jsonObject.addProperty("page", page_number);
            jsonObject.addProperty("limit", product_per_page);
            jsonObject.add("category_ids", category_ids);
            jsonObject.addProperty("keyword", "");
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("offer_products_only", false);
            jsonObject.add("manufacturer_ids", new JsonArray());
            jsonObject.add("attribute_ids", new JsonArray());
            jsonObject.add("price_min", null);
            jsonObject.add("price_max", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Restricts the listing to one manufacturer by making manufacturer_id the only element of
     * manufacturer_ids, while category_ids stays empty.
     */
    public static JsonObject getBrandProductRequest(int page_number, int product_per_page, int language_id, int manufacturer_id) {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonArray manufacturer_ids = new JsonArray();
            manufacturer_ids.add(manufacturer_id);
            jsonObject.addProperty("page", page_number);
            jsonObject.addProperty("limit", product_per_page);
            jsonObject.add("category_ids", new JsonArray());
            jsonObject.addProperty("keyword", "");
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("offer_products_only", false);
            jsonObject.add("manufacturer_ids", manufacturer_ids);
            jsonObject.add("attribute_ids", new JsonArray());
            jsonObject.add("price_min", null);
            jsonObject.add("price_max", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the unfiltered listing, except that offer_products_only is true, so only offer
     * products are requested.
     */
    public static JsonObject getDealsProductRequest(int page_number, int product_per_page, int language_id) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("page", page_number);
            jsonObject.addProperty("limit", product_per_page);
            jsonObject.add("category_ids", new JsonArray());
            jsonObject.addProperty("keyword", "");
            jsonObject.addProperty("language_id", language_id);
            jsonObject.addProperty("offer_products_only", true);
            jsonObject.add("manufacturer_ids", new JsonArray());
            jsonObject.add("attribute_ids", new JsonArray());
            jsonObject.add("price_min", null);
            jsonObject.add("price_max", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
