/*
 * Edits or creates a single checklist item as a form, much like AbstractUpdateFragment but with
 * its own adapter and the checklist view model. The item comes from the activity-scoped
 * ItemSelectedViewModel, input views arrive through setInputFieldList, and the floating button
 * runs save. save reads EditText and Spinner values by tag and refuses a Requires Fix status
 * without details. Otherwise it posts the item's hidden fields as parentData and the inputs as
 * childData. updateRecord picks create or update from the screen title.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.RecyclerChecklistUpdateAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.InputObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ChecklistUpdateViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;

import org.json.JSONObject;

public class ChecklistUpdateFragment extends Fragment implements InputObserver, OnBackPressed {

    /**
     * Status value, compared ignoring case, that makes a non-blank Details entry mandatory.
     */
    public static final String REQUIRES_FIX = "Requires Fix";
    public static final String EMPTY_STRING = "";
    public static final String STATUS = "Status";
    public static final String DETAILS = "Details";
    public static final String PARENT_DATA = "parentData";
    public static final String CHILD_DATA = "childData";

    /**
     * At most one entry, the selected item's fields, which the selection observer replaces
     * wholesale.
     */
    protected List<List<RecyclerModel>> listModelArray = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected RecyclerChecklistUpdateAdapter adapter;
    protected TextView txtViewTitle;
    protected FloatingActionButton addItemFAB;
    protected ItemSelectedViewModel itemSelectedViewModel;
    protected List<View> viewList;
    private String title;
    private ChecklistUpdateViewModel checklistUpdateViewModel;

    private boolean isCreate;

    public ChecklistUpdateFragment(String title, boolean isCreate) {
        this.title = title;
        this.isCreate = isCreate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_update, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_fragment_child);
        txtViewTitle = (TextView) view.findViewById(R.id.txtview_fragment_child_title);
        txtViewTitle.setText(title);

        addItemFAB = view.findViewById(R.id.addItem);
        addItemFAB.setOnClickListener(v -> save());

        initializeRecycler(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        // Replaces the shown item on each selection and refreshes the adapter. It is bound to the
        // view lifecycle, so it stops once the view is destroyed.
        itemSelectedViewModel.getLiveItemModel().observe(getViewLifecycleOwner(), selectedModel -> {
            listModelArray.clear();
            listModelArray.add(selectedModel);
            adapter.notifyDataSetChanged();
        });

        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        String url = String.format("%s/", mainDashboardActivity.getBaseURL());
        checklistUpdateViewModel = ViewModelProviders.of(getActivity()).get(ChecklistUpdateViewModel.class);
        checklistUpdateViewModel.init(url, getActivity());
        // The view model is activity-scoped, so its response LiveData is reset to null. A new
        // observer then receives null rather than an earlier request's result.
        checklistUpdateViewModel.getRecyclerModelResponseLiveData().setValue(null);
    }

    /**
     * Passes the activity's spinner option lists through unchanged.
     */
    public Map<String, List<RecyclerModel>> getSpinnerDataList() {
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        return mainDashboardActivity.getSpinnerDataList();
    }

    private void initializeRecycler(View view) {
        viewList = new ArrayList<>();
        // Unlike the base form, the adapter gets this fragment in one callback position only, and
        // no spinner data or checkbox rules.
        adapter = new RecyclerChecklistUpdateAdapter(listModelArray, this, isCreate);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
    }

    public void save() {
        Map<String, String> childData = getChildData();

        // The Details lookup runs only when the status matches, so a form without a Details view
        // fails only then, with a NullPointerException from trim. Whitespace-only details count as
        // empty: status requires fix with details "  " shows the toast, and nothing is sent.
        if (REQUIRES_FIX.equalsIgnoreCase(childData.get(STATUS))
                && EMPTY_STRING.equalsIgnoreCase(childData.get(DETAILS).trim()))
        {
            Toast.makeText(getContext(), R.string.requires_fix, Toast.LENGTH_LONG)
                    .show();
        }
        else {
            MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
            Map<String, String> jsonData = mainDashboardActivity.getMainDashboardService().getHiddenField();

            // get(0) needs a delivered selection. Fields with isShowField false are put over the
            // service's hidden fields, replacing any with the same id.
            jsonData.putAll(listModelArray.get(0).stream()
                    .filter(model -> !model.isShowField())
                    .collect(Collectors.toMap(RecyclerModel::getFieldId, RecyclerModel::getValue)));

            Map<String, Map<String, String>> postData = new HashMap<>();
            postData.put(PARENT_DATA, jsonData);
            postData.put(CHILD_DATA, childData);
            JSONObject apiParam = new JSONObject(postData);

            updateRecord(apiParam);
        }
    }

    /**
     * Keys each EditText and Spinner value by the view's tag. toMap throws IllegalStateException
     * on a repeated tag within one type, and a Spinner with no selected item fails on toString. A
     * Spinner sharing a tag with an EditText overwrites the EditText's value.
     */
    private Map<String, String> getChildData() {
        Map<String, String> childData = new HashMap<>();

        childData.putAll(viewList.stream()
                .filter(view -> view instanceof EditText)
                .map(EditText.class::cast)
                .collect(Collectors.toMap(e -> e.getTag().toString(), e -> e.getText().toString())));

        childData.putAll(viewList.stream()
                .filter(view -> view instanceof Spinner)
                .map(Spinner.class::cast)
                .collect(Collectors.toMap(e -> e.getTag().toString(), e -> e.getSelectedItem().toString())));

        return childData;
    }

    public void updateRecord(JSONObject apiParam) {

        // The choice rests on the title alone: CREATE VEHICLE in any letter case creates, and any
        // other title updates. The isCreate flag is not consulted here.
        if ("CREATE VEHICLE".equalsIgnoreCase(title)) {
            getChecklistUpdateViewModel().createChecklist(apiParam);
        }
        else {
            getChecklistUpdateViewModel().updateChecklist(apiParam);
        }
    }

    /**
     * Keeps the list instance from initializeRecycler and replaces its contents. Called before
     * onCreateView, viewList would still be null.
     */
    @Override
    public void setInputFieldList(List<View> editTextList) {
        viewList.clear();
        viewList.addAll(editTextList);
    }

    public ChecklistUpdateViewModel getChecklistUpdateViewModel(){
        return checklistUpdateViewModel;
    }

    @Override
    public boolean onBackPressed() {
        viewList.clear();
        return true;
    }
}
