/*
 * Lists saved addresses in choose_address_item rows with the full name, a one-line address and the
 * phone number, and passes the tapped Address to an AddressActionListener. Binding builds the
 * address line from the street parts, then the country name and state name looked up through
 * AppController by id, then the city and postal code. getState is the helper that finds the state
 * within the resolved country.
 */
package com.velvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.interfaces.AddressActionListener;
import com.velvivia.models.Address;
import com.velvivia.models.Country;
import com.velvivia.models.State;

import java.util.ArrayList;

public class ChooseAddressAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;



    AddressActionListener listener;

    ArrayList<Address> listItems;

    public ChooseAddressAdaper(Context context, AddressActionListener listener, ArrayList<Address> listItems)
    {
        this.context = context;

        this.listener = listener;

        this.listItems = listItems;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_address_item, parent, false);
        return new VHItem(view);
    }

    private Address getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof VHItem)
        {

            Address item = getItem(position);

            VHItem itemHolder = (VHItem)holder;

            // Both street parts are joined with a comma whether or not the second one has text.
            String street_details= item.getAddress1()+", "+item.getAddress2();
            String countryDetails= "";
            Country country=AppController.getInstance().getCountry(item.getCountry_id());

            State state= getState(country,item.getState_province_id());

            // With no country found the country part stays empty; a state is appended only when
            // the country is known, since it is searched inside that country.
            if(country!=null){
                countryDetails= country.getName();

                if(state!=null)
                {
                    countryDetails+=", "+state.getName();
                }
            }


            // Example: street parts A and B, country C, state S, city T and postal code P give the
            // line A, B, C, S, T, P.
            String complete_address= countryDetails+", "+item.getCity()+", "+item.getZip_postal_code();



            itemHolder.txtName.setText(item.getFirst_name()+" "+item.getLast_name());
            itemHolder.txtAddressLine.setText(street_details+", "+complete_address);
            itemHolder.txtPhone.setText(item.getPhone_number());
        }
    }



    /**
     * Linear search of the country's state list by id; a null country, a null state list or no
     * matching id all return null.
     */
    private State getState(Country country, int stateId)
    {
        if(country!=null)
        {
            if(country.getStates()!=null)
            {
                for(State state: country.getStates())
                {
                    if(state.getId()==stateId)
                    {
                        return state;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return listItems == null?0:listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView txtName, txtAddressLine, txtPhone;
        LinearLayout rlRootview;

        public VHItem(View itemView)
        {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtAddressLine = itemView.findViewById(R.id.txtAddressLine);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            rlRootview = itemView.findViewById(R.id.rlRootview);

            rlRootview.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                // The row root is the only view wired to this handler; the Address is read from
                // the holder's position at tap time.
                case R.id.rlRootview:
                    listener.AddressSelected(getItem(getAdapterPosition()));
                    break;
            }
        }
    }



}
