/*
 * Holds a Google Places details reply, with fields that match the reply's snake_case keys.
 * Result.addressToJson converts the typed address components into a JSON object holding street,
 * number, neighborhood, city and postal code under the key "0". It finds each part by its Places
 * type through getProperty.
 */
package br.com.ixderex.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaceResponse {

    Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        String name;
        String place_id;
        String scope;
        String formatted_address;
        String formatted_phone_number;
        List<AddressComponents> address_components;

        public String getName() {
            return name;
        }

        public String getPlace_id() {
            return place_id;
        }

        public String getScope() {
            return scope;
        }

        public String getFormatted_address() {
            return formatted_address;
        }

        public String getFormatted_phone_number() {
            return formatted_phone_number;
        }

        public List<AddressComponents> getAddressComponents() {
            return address_components;
        }

        /**
         * With null address_components the result is an empty object; otherwise it holds one entry
         * keyed "0". On a JSONException the trace is printed and the object stays empty, because
         * the put comes last.
         */
        public JSONObject addressToJson(){
            JSONObject address = new JSONObject();
            if(address_components != null) {
                // This local shadows the field of the same name, but getProperty still reads the
                // field's list.
                JSONObject address_components = new JSONObject();
                try {
                    // Each key is new, so accumulate stores a plain value, not an array; a type
                    // with no match stores "".
                    address_components.accumulate("street", getProperty("route"));
                    address_components.accumulate("street_number", getProperty("street_number"));
                    address_components.accumulate("neighborhood", getProperty("sublocality_level_1"));
                    address_components.accumulate("city", getProperty("locality"));
                    address_components.accumulate("postal_code", getProperty("postal_code"));
                    address.put("0", address_components);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return address;
        }

        /**
         * Scans the components in order and returns the long_name of the first one whose types
         * contain the given type, for example a component with types ["route"] answers "route".
         * Returns "" when nothing matches. Expects address_components to be non-null, which
         * addressToJson checks.
         */
        private String getProperty(String type){
            for (int i = 0;  i < address_components.size(); i++) {
                for (int j = 0; j < address_components.get(i).getTypes().length; j++) {
                    if(address_components.get(i).getTypes()[j].equals(type))
                    return address_components.get(i).getLong_name();
                }
            }
            return "";
        }

        public class AddressComponents {
            public String getLong_name() {
                return long_name;
            }

            public String getShort_name() {
                return short_name;
            }

            public String[] getTypes() {
                return types;
            }

            String long_name;
            String short_name;
            String[] types;
        }
    }
}
