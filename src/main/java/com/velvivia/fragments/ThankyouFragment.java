package com.velvivia.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvivia.AppController;
import com.velvivia.R;

/**
 * Shown after an order is placed, with its order number. Leaving it, by its button or by Back,
 * clears the completed-checkout flag and returns to Home.
 *
 * CheckoutFragment adds it above the cart and checkout screens, which both bounce back here while
 * the flag is set. So the first copy clears the whole back stack and shows a second copy straight
 * above Home: Back then pops that copy and lands on Home.
 */
public class ThankyouFragment extends Fragment {
    public static final String TAG = "Velvivia -> " + ThankyouFragment.class.getSimpleName();

    @BindView(R.id.txtOrderId)
    TextView txtOrderId;

    View rootView;

    /**
     * True for the copy shown straight above Home.
     */
    boolean onHome = false;
    /**
     * Set once the first copy has asked for the move, since onResume can run more than once.
     */
    boolean movedToHome = false;

    private static ThankyouFragment newInstanceOnHome() {
        ThankyouFragment fragment = new ThankyouFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("OnHome", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thankyou, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);

        // Copies made without arguments, as by CheckoutFragment, read false here and move
        // themselves above Home in onResume.
        onHome = getArguments() != null && getArguments().getBoolean("OnHome", false);
        populateOrderId();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // movedToHome keeps a second onResume of the first copy from popping and adding again,
        // while the copy above Home only refreshes its order number.
        if (!onHome && !movedToHome) {
            movedToHome = true;
            showAboveHome();
        } else {
            populateOrderId();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Back pops the copy above Home: that leaves the screen, so the flag is cleared here too.
        if (onHome && isRemoving()) {
            AppController.getInstance().setCompleteCheckout(false);
        }
    }

    @OnClick(R.id.btnContinueShopping)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnContinueShopping:
                toHome();
                break;
        }
    }

    private void populateOrderId() {
        String orderId = AppController.getInstance().getCompletedOrderId();
        if (orderId != null) {
            // The order number is placed into the R.string.Thankyou_Order_Id format; with no
            // completed order the text is left empty rather than showing a bare label.
            txtOrderId.setText(getString(R.string.Thankyou_Order_Id, orderId));
        } else {
            txtOrderId.setText("");
        }
    }

    /**
     * Pops the cart, checkout and this screen, then adds a new copy above Home. Both are queued
     * together, so the back stack listener runs once, with the new copy on top.
     */
    private void showAboveHome() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, including this copy, leaving
        // Home.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The pop above is only queued, so this add runs after it and ends up as the single entry
        // on the stack.
        fragmentManager.beginTransaction()
                .add(R.id.contentView, newInstanceOnHome())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void toHome() {
        // Cleared before the activity check, so the flag is reset even when the activity is
        // finishing.
        AppController.getInstance().setCompleteCheckout(false);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Popping removes the copy above Home too; its onDestroy then clears the flag again, which
        // does no harm.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
