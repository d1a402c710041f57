/*
 * Shows saved addresses, one row each with the person's name, a single comma-joined address line
 * and the phone number. Country and state names come from the countries cached in AppController,
 * so a row can name them only once that list is loaded. The root, select, edit and delete views of
 * each row share one click handler, which passes the row's current Address to an
 * AddressActionListener.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.interfaces.AddressActionListener;
import com.velvivia.models.Address;
import com.velvivia.models.Country;
import com.velvivia.models.State;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the clicked row's Address and is called without a null check, so a listener must be
     * supplied before any click.
     */
    AddressActionListener listener;
    /**
     * Used for both the item count and the items; a null list shows no rows.
     */
    ArrayList<Address> listItems;
    Context context;

    public AddressListAdapter(Context context, AddressActionListener listener, ArrayList<Address> listItems) {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder type, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myaddress_item, parent, false);
        return new VHItem(view);
    }

    private Address getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VHItem) {
            Address addressItem = getItem(position);
            VHItem vhItem = (VHItem) viewHolder;

            // The line is built as address1[, address2][, country[, state]][, city][, zip]. The
            // country and state are only shown when the country resolves.
            String addressLine = "";
            // address2 is added only when it is not blank; for example, "12 High St" with "Flat 3"
            // becomes "12 High St, Flat 3".
            String address1 = addressItem.getAddress1();
            if (addressItem.getAddress2() != null && addressItem.getAddress2().trim().length() > 0) {
                address1 = address1 + ", " + addressItem.getAddress2();
            }
            //Get country and state
            Country country = AppController.getInstance().getCountry(addressItem.getCountry_id());
            // Searches only the resolved country's own states.
            State state = getState(country, addressItem.getState_province_id());
            if(country!=null){
                // With country France, no matching state, city Lyon and a blank zip, the row shows
                // "12 High St, Flat 3, France, Lyon".
                addressLine = ", " + country.getName();
                if(state!=null){
                    addressLine = addressLine +", "+state.getName();
                }
            }
            if (addressItem.getCity() != null && addressItem.getCity().trim().length() > 0) {
                addressLine = addressLine + ", " + addressItem.getCity();
            }
            if (addressItem.getZip_postal_code() != null && addressItem.getZip_postal_code().trim().length() > 0) {
                addressLine = addressLine + ", " + addressItem.getZip_postal_code();
            }
            // The first and last names are joined with one space, as are the phone country code
            // and the number below.
            vhItem.txtName.setText(addressItem.getFirst_name() + " " + addressItem.getLast_name());
            // Each part of addressLine brings its own ", ", so a missing country or blank city
            // and zip leave no empty or trailing separator.
            vhItem.txtAddressLine.setText(address1 + addressLine);
            vhItem.txtPhone.setText(addressItem.getPhone_country_code() + " " + addressItem.getPhone_number());
        }
    }

    /**
     * Returns the first state with this id in the given country, or null when the country or its
     * state list is null or no id matches.
     */
    private State getState(Country country, int stateId) {
        if (country != null && country.getStates() != null) {
            for (State state : country.getStates()) {
                if (state.getId() == stateId) {
                    return state;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return (listItems == null) ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rlRootview;
        TextView txtName, txtAddressLine, txtPhone;
        TextView txtEdit, txtDelete, txtSelect;

        public VHItem(View itemView) {
            super(itemView);
            rlRootview = itemView.findViewById(R.id.rlRootview);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddressLine = itemView.findViewById(R.id.txtAddressLine);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            txtEdit = itemView.findViewById(R.id.txtEdit);
            txtDelete = itemView.findViewById(R.id.txtDelete);
            txtSelect = itemView.findViewById(R.id.txtSelect);
            // Listeners are set once per holder. The position is read at click time, so a recycled
            // holder reports the item it shows now.
            rlRootview.setOnClickListener(this);
            txtEdit.setOnClickListener(this);
            txtDelete.setOnClickListener(this);
            txtSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed or rebound has no position and no item.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (v.getId()) {
                // Tapping the row and tapping the select view both report the address as selected.
                case R.id.rlRootview:
                    listener.AddressSelected(getItem(getAdapterPosition()));
                    break;
                case R.id.txtSelect:
                    listener.AddressSelected(getItem(getAdapterPosition()));
                    break;
                case R.id.txtEdit:
                    listener.EditAddress(getItem(getAdapterPosition()));
                    break;
                case R.id.txtDelete:
                    listener.DeleteAddress(getItem(getAdapterPosition()));
                    break;
            }
        }
    }
}
