/*
 * Callbacks for address screens: picking, editing or deleting an existing Address, and submitting
 * a new or updated address as separate form fields. Updates carry the address id; new addresses
 * have none.
 */
package com.velvivia.interfaces;

import com.velvivia.models.Address;

public interface AddressActionListener {

    void AddressSelected(Address address);

    void EditAddress(Address address);

    void DeleteAddress(Address address);

    void NewAddress(String first_name, String last_name, String phone_country_code, String phone_number, String email, String address1, String address2, int country_id, int state_province_id, String city, String zip_postal_code);

    void UpdateAddress(int address_id, String first_name, String last_name, String phone_country_code, String phone_number, String email, String address1, String address2, int country_id, int state_province_id, String city, String zip_postal_code);
}
