/*
 * Shows categories and brands in one screen. Brands come from the manufacturer list in
 * AppController and are refreshed on every resume. Categories are fetched page by page from the
 * server, and each full page triggers a request for the next. Only when the last page arrives is
 * the collected list stored in AppController. The expandable list is then rebuilt from
 * AppController's main categories and their sub-categories. Picking a category or brand adds a
 * product-list fragment on top of this one in the back stack.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.AllCategoryListAsapter;
import com.velvivia.adapter.BrandsAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.models.CategoryResponse;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.BrandActionListener;
import com.velvivia.interfaces.CategoryActionListener;
import com.velvivia.models.Category;
import com.velvivia.models.Manufacturer;
import com.velvivia.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All categories and brands: main categories are the groups of an expandable list, each opening to
 * a grid of its sub-categories. Brands come from the list Home already loaded.
 */
public class CategoryFragment extends Fragment implements CategoryActionListener, BrandActionListener {
    /**
     * Prefix for this fragment's log lines.
     */
    public static final String TAG = "Velvivia -> " + CategoryFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.llBrands)
    LinearLayout llBrands;
    @BindView(R.id.rvBrands)
    RecyclerView rvBrands;
    @BindView(R.id.elvCategories)
    ExpandableListView elvCategories;

    View rootView;
    private Resources resources;

    /**
     * Collects the pages of the current load. It is replaced on page 1 and appended to on each
     * later page.
     */
    ArrayList<Category> categories;
    AllCategoryListAsapter categoryAdapter;
    BrandsAdapter brandsAdapter;

    /**
     * Reset to 1 in onResume before each fresh load.
     */
    private static int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding has to happen before rvBrands is used on the next line.
        ButterKnife.bind(this, rootView);
        resources = getResources();

        rvBrands.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // Runs even when offline, because it only reads data that is already held in memory.
        populateBrandList();

        if (Helper.isOnline(getActivity())) {
            // Starting again from page 1 means a resume rebuilds the list instead of adding to the
            // old one.
            page = 1;
            getCategoryListFromServer();
        } else
            Helper.showNetworkError(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Hides the spinner if a request was still running when the fragment was destroyed.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches categories 50 at a time. A full page means more may follow, so the next page is
     * requested; a short or empty page ends the chain and publishes the whole list.
     */
    private void getCategoryListFromServer() {
        progressLayout.setVisibility(View.VISIBLE);

        // page is static, so its value is shared by every instance of this fragment.
        Call<CategoryResponse> call = ApiClient.getCategoryList(page, 50);
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                progressLayout.setVisibility(View.GONE);
                // A missing body skips the parsing but still rebuilds the list below.
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        ArrayList<Category> tempList = response.body().getCategories();
                        // A missing data key is treated as an empty page, which ends the chain.
                        if (tempList == null)
                            tempList = new ArrayList<>();

                        // The null check covers a later page arriving when no list exists yet.
                        if (page == 1 || categories == null) {
                            categories = tempList;
                        } else {
                            categories.addAll(tempList);
                        }

                        // Example: with 120 categories the pages hold 50, 50 and 20, and the chain
                        // stops after page 3 with 120 in total. With exactly 100, page 3 comes
                        // back empty and the chain stops there.
                        if (tempList.size() == 50) {
                            page = page + 1;
                            getCategoryListFromServer();
                            // Returning here defers the list rebuild until the final page has
                            // arrived.
                            return;
                        }
                        // The list reaches AppController only when a code 0 chain completes. An
                        // error code on a later page leaves the AppController list as it was.
                        AppController.getInstance().setCategories(categories);
                    } else if (response.body().getCode() == 1) {
                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Category_Error));
                        dialog.show();
                    } else {
                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                        dialog.show();
                    }
                }
                // Rebuilds from AppController, not from the local list, so after an error the
                // screen shows whatever AppController already held.
                populateCategoryList();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                dialog.show();
                populateCategoryList();
                Log.d(TAG, "getCategoryListFromServer : onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * One group per main category, titled in the app language; its child is the grid of that
     * category's sub-categories.
     */
    private void populateCategoryList() {
        ArrayList<String> headers = new ArrayList<>();
        HashMap<String, ArrayList<Category>> children = new HashMap<>();
        // Category titles are chosen by this language id.
        int language = Helper.getLanguageCode(getActivity());

        // Each main category becomes a group, and its sub-categories are looked up by the
        // category's id.
        for (Category category : AppController.getInstance().getMainCategories()) {
            String name = getCategoryName(category, language);
            // The adapter keys children by title, so a repeated title keeps only its first group.
            if (!children.containsKey(name)) {
                headers.add(name);
                children.put(name, AppController.getInstance().getSubCategories(category.getId()));
            }
        }

        // A new adapter is built on every rebuild, replacing the previous one.
        categoryAdapter = new AllCategoryListAsapter(getActivity(), this, headers, children);
        elvCategories.setAdapter(categoryAdapter);
    }

    /**
     * Returns the name of the first info entry whose language id matches, or "" when there is
     * none. For example, with language 2 and entries for languages 1 and 2, the second entry's
     * name is used. Categories with no match all share the title "", so only the first of them
     * gets a group.
     */
    private String getCategoryName(Category category, int language) {
        String name = "";
        if (category.getCategoryInfo() != null) {
            for (Category.CategoryInfo categoryInfo : category.getCategoryInfo()) {
                if (categoryInfo.getLanguage_id() == language) {
                    name = categoryInfo.getCategory_name();
                    break;
                }
            }
        }
        // A matching entry whose name is null also gives "".
        return name == null ? "" : name;
    }

    private void populateBrandList() {
        ArrayList<Manufacturer> manufacturers = AppController.getInstance().getManufacturers();
        // A null or empty list hides the whole brands section.
        if (manufacturers != null && manufacturers.size() > 0) {
            llBrands.setVisibility(View.VISIBLE);

            brandsAdapter = new BrandsAdapter(getActivity(), this, manufacturers);
            rvBrands.setAdapter(brandsAdapter);
            brandsAdapter.notifyDataSetChanged();
        } else {
            llBrands.setVisibility(View.GONE);
        }
    }

    private void toProductsByCategoryFragment(Category category) {
        // add, rather than replace, keeps this fragment underneath, and addToBackStack lets Back
        // return to it. commitAllowingStateLoss still commits after the state has been saved, but
        // the transaction can then be lost on restore.
        ProductsByCategoryFragment fragment = ProductsByCategoryFragment.newInstance(category);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void toProductsByBrandFragment(Manufacturer manufacturer) {
        ProductsByBrandFragment fragment = ProductsByBrandFragment.newInstance(manufacturer);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void CategorySelected(Category category) {
        // A null selection is ignored.
        if (category != null) {
            Log.d(TAG, "Category : " + category.getId());
            toProductsByCategoryFragment(category);
        }
    }

    @Override
    public void BrandSelected(Manufacturer manufacturer) {
        if (manufacturer != null) {
            Log.d(TAG, "Brand : " + manufacturer.getId() + ", " + manufacturer.getName());
            toProductsByBrandFragment(manufacturer);
        }
    }
}
