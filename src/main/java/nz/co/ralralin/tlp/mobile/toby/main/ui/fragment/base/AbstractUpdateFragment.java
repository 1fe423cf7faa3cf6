/*
 * Base screen for editing one selected record as a form. The selected field list arrives through
 * the activity-scoped ItemSelectedViewModel and is rendered by a RecyclerUpdateAdapter, which
 * receives this fragment in its callback positions. Input views come in through setInputFieldList,
 * and checkbox presses come in through onCheckBoxPressed. Tapping the floating button runs save,
 * which reads every captured EditText, CheckBox and Spinner by its tag into childData, adds the
 * record's hidden fields to parentData and hands the JSON to the subclass's updateRecord. The
 * selection observer notifies the adapter, so it relies on the fragment lifecycle running
 * onCreateView, which builds the adapter, before onActivityCreated.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.RecyclerUpdateAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.DetectTextObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.InputObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.ToggleCheckBox;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.JobUpdateViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ManifestUpdateViewModel;

import org.json.JSONObject;

public abstract class AbstractUpdateFragment extends Fragment implements InputObserver, DetectTextObserver, OnBackPressed, ToggleCheckBox {

    /**
     * Holds at most one entry, the field list of the selected record, because the selection
     * observer clears it before adding. The adapter is given this same list instance.
     */
    protected List<List<RecyclerModel>> listModelArray = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter<FragmentRecyclerViewHolder> adapter;
    protected TextView txtViewTitle;
    private String title;
    protected FloatingActionButton addItemFAB;
    protected ItemSelectedViewModel itemSelectedViewModel;
    /**
     * Input views handed in through setInputFieldList. save reads their current values, and
     * onCheckBoxPressed finds sibling checkboxes here.
     */
    protected List<View> viewList;
    private JobUpdateViewModel jobUpdateViewModel;
    private ManifestUpdateViewModel manifestUpdateViewModel;
    private MainDashboardActivity mainDashboardActivity;

    protected boolean isCreate;
    private boolean isDetectText;
    /**
     * Maps a checkbox tag to the tags of other checkboxes and the checked state each should take
     * when that checkbox is pressed. It is taken from the activity in initializeRecycler.
     */
    private Map<String, Map<String, Boolean>> radioCheckBoxRules;

    public AbstractUpdateFragment(String title, boolean isCreate) {
        this(title, isCreate, false);
    }

    public AbstractUpdateFragment(String title,
                                  boolean isCreate,
                                  boolean isDetectText) {
        this.title = title;
        this.isCreate = isCreate;
        this.isDetectText = isDetectText;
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
        // The observer replaces rather than appends, so the adapter always shows a single record.
        // Being bound to the view lifecycle owner, it stops receiving once the view is destroyed.
        itemSelectedViewModel.getLiveItemModel().observe(getViewLifecycleOwner(), selectedModel -> {
            listModelArray.clear();
            listModelArray.add(selectedModel);
            adapter.notifyDataSetChanged();
        });

        mainDashboardActivity = (MainDashboardActivity)getActivity();
        // Appends a slash to the activity's base URL, so a base of api becomes api/. Both view
        // models are initialised with it.
        String url = String.format("%s/", mainDashboardActivity.getBaseURL());

        jobUpdateViewModel = ViewModelProviders.of(getActivity()).get(JobUpdateViewModel.class);
        jobUpdateViewModel.init(url, getActivity());
        // These view models are scoped to the activity and outlive this fragment. Resetting the
        // response LiveData to null means a new observer receives null instead of an earlier
        // request's result.
        jobUpdateViewModel.getRecyclerModelResponseLiveData().setValue(null);

        manifestUpdateViewModel = ViewModelProviders.of(getActivity()).get(ManifestUpdateViewModel.class);
        manifestUpdateViewModel.init(url, getActivity());
        manifestUpdateViewModel.getRecyclerModelResponseLiveData().setValue(null);
    }

    public MainDashboardActivity getMainDashboardActivity(){
        return mainDashboardActivity;
    }

    private void initializeRecycler(View view) {
        viewList = new ArrayList<>();

        // Assigned here as well as in onActivityCreated because initializeRecycler runs from
        // onCreateView, which comes first.
        mainDashboardActivity = ((MainDashboardActivity)getActivity());

        // The fragment itself fills three callback positions. Because the adapter shares
        // listModelArray, later changes to it show once notifyDataSetChanged is called.
        adapter = new RecyclerUpdateAdapter(listModelArray, this, this, this,
                mainDashboardActivity.getSpinnerDataList(), isCreate, isDetectText);

        radioCheckBoxRules = ((MainDashboardActivity) getActivity()).getRadioCheckBoxRules();

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
    }

    public void save() {
        Map<String, String> childData = new HashMap<>();
        // Hidden fields from the dashboard service form the parent record. The record's fields
        // with isShowField false are put into this map below, replacing entries with the same
        // field id.
        Map<String, String> jsonData = ((MainDashboardActivity) getActivity()).getMainDashboardService().getHiddenField();
        // Each pass keys values by the view's tag as a string, so a view without a tag fails on
        // toString. Collectors.toMap throws IllegalStateException if two views of one type share a
        // tag. The passes merge in the order EditText, CheckBox, Spinner, so a later type
        // overwrites an earlier one with the same tag.
        childData.putAll(
                viewList.stream()
                        .filter(view -> view instanceof EditText)
                        .map(EditText.class::cast)
                        .collect(Collectors.toMap(e -> e.getTag().toString(), e -> e.getText().toString()))
        );
        // Checkbox state is sent as the text true or false.
        childData.putAll(
                viewList.stream()
                        .filter(view -> view instanceof CheckBox)
                        .map(CheckBox.class::cast)
                        .collect(Collectors.toMap(e -> e.getTag().toString(), e -> String.valueOf(e.isChecked()))));

        childData.putAll(
                viewList.stream()
                        .filter(view -> view instanceof Spinner)
                        .map(Spinner.class::cast)
                        .collect(Collectors.toMap(e -> e.getTag().toString(), e -> e.getSelectedItem().toString())));

        // Needs a delivered selection, since get(0) on the empty list throws. A field whose
        // getValue is null makes toMap throw NullPointerException.
        jsonData.putAll(listModelArray.get(0).stream()
                .filter(model -> !model.isShowField())
                .collect(Collectors.toMap(RecyclerModel::getFieldId, RecyclerModel::getValue)));

        // Shapes the body as {parentData: {...}, childData: {...}}. For example, a hidden field
        // _id with value 7 and an EditText tagged Notes holding ok give parentData {_id: 7} and
        // childData {Notes: ok}.
        Map<String, Map<String, String>> postData = new HashMap<>();
        postData.put("parentData", jsonData);
        postData.put("childData", childData);
        JSONObject apiParam = new JSONObject(postData);

        updateRecord(apiParam);
    }

    /**
     * Each concrete screen sends the assembled body here. save calls it only after every input has
     * been read.
     */
    public abstract void updateRecord(JSONObject apiParam);

    /**
     * Replaces the contents but keeps the list instance created in initializeRecycler, which save
     * and onCheckBoxPressed read. Called before onCreateView, viewList would still be null.
     */
    @Override
    public void setInputFieldList(List<View> viewList) {
        this.viewList.clear();
        this.viewList.addAll(viewList);
    }

    @Override
    public void detectText() {
    }

    public JobUpdateViewModel getJobUpdateViewModel(){
        return jobUpdateViewModel;
    }

    public ManifestUpdateViewModel getManifestUpdateViewModel(){
        return manifestUpdateViewModel;
    }

    /**
     * Drops the captured input views so a later save or checkbox press does not read views from
     * the screen being left.
     */
    @Override
    public boolean onBackPressed() {
        viewList.clear();
        return true;
    }

    @Override
    public void onCheckBoxPressed(CheckBox checkBoxModule) {
        String tagId = checkBoxModule.getTag().toString();
        Map<String, Boolean> rules = radioCheckBoxRules.get(tagId);
        if (rules != null) {
            List<CheckBox> checkBoxList = viewList.stream()
                    .filter(view -> (view instanceof CheckBox) && rules.containsKey(view.getTag().toString()))
                    .map(CheckBox.class::cast)
                    .collect(Collectors.toList());
            for (CheckBox checkBox : checkBoxList) {
                String checkBoxTagId = checkBox.getTag().toString();
                checkBox.setChecked(rules.get(checkBoxTagId));
            }
        }
    }

}
