/*
 * Shows a PDF one page at a time in a horizontal pager for the item chosen elsewhere in the
 * activity. On resume it watches the shared selected item, finds its "_id" field and asks the
 * document view model for that document. When the view model publishes a file path, openRenderer
 * opens the file with PdfRenderer and setUpViewPager binds an adapter sized to the page count. The
 * adapter is given this fragment as its IShowPage, and showPage renders one page to a bitmap. The
 * page index survives recreation through the saved bundle, and the renderer and file are closed
 * when the view is destroyed.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.pager.PDFViewPager;
import nz.co.ralralin.tlp.mobile.toby.main.ui.pdfview.IShowPage;
import nz.co.ralralin.tlp.mobile.toby.main.ui.pdfview.PDFAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.DocumentViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;

import org.json.JSONObject;

public class PDFViewFragment extends Fragment implements OnBackPressed, IShowPage {

    /**
     * Bundle key for the pager position; it is written only once a page has been opened, so a
     * restore without it falls back to page 0.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    private String contextFrom;

    private PDFAdapter adapter;

    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    /**
     * The single page kept open between showPage calls; it is closed before the next page opens
     * and in closeRenderer.
     */
    private PdfRenderer.Page mCurrentPage;

    private PDFViewPager pdfviewpager;

    /**
     * Start page for the pager, read from saved state in onCreateView and applied in
     * setUpViewPager.
     */
    private int mPageIndex;

    private DocumentViewModel documentViewModel;
    protected ItemSelectedViewModel itemSelectedViewModel;

    private MainDashboardService mainDashboardService;
    private MainDashboardActivity mainDashboardActivity;

    private String documentName;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models are scoped to the activity, so they are the same instances that other
        // fragments of that activity read and write.
        this.documentViewModel = ViewModelProviders.of(getActivity()).get(DocumentViewModel.class);
        this.mainDashboardActivity = (MainDashboardActivity) getActivity();
        this.mainDashboardService = this.mainDashboardActivity.getMainDashboardService();

        final String baseURL = String.format("%s/", this.mainDashboardActivity.getBaseURL());
        this.documentViewModel.init(this.mainDashboardActivity.getLoginModel(), getActivity());
        // A non-null path first opens the renderer and then builds the pager; the order matters
        // because setUpViewPager reads the page count from mPdfRenderer. An IOException is only
        // logged and leaves the pager as it was.
        this.documentViewModel.getFilePathResponseLiveData().observe(getViewLifecycleOwner(), filePath -> {
            if (filePath != null) {
                try {
                    this.openRenderer(filePath);
                    this.setUpViewPager();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        this.itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);

    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View mainView = layoutInflater.inflate(R.layout.document_viewer, viewGroup, false);
        this.pdfviewpager = mainView.findViewById(R.id.pdfviewfpager);
        this.pdfviewpager.setSwipeOrientation(LinearLayout.HORIZONTAL);

        // Reset on every view creation, so a fresh view starts at the first page unless saved
        // state says otherwise.
        this.mPageIndex = 0;
        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.
        if (null != savedInstanceState) {
            this.mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    public void setUpViewPager() {

        // Requires mPdfRenderer to be open, so this runs only after openRenderer has succeeded.
        this.adapter = new PDFAdapter(getContext(), this, mPdfRenderer.getPageCount());

        this.pdfviewpager.setAdapter(this.adapter);
        // Moves to the restored index, e.g. page 3 after a rotation, instead of the first page.
        this.pdfviewpager.setCurrentItem(this.mPageIndex);

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current pager position is saved only if showPage has opened a page; otherwise no key
        // is written.
        if (null != this.mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, this.pdfviewpager.getCurrentItem());
        }
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */

    public void openRenderer(final String filePath) throws IOException {
        // Releases any page, renderer and descriptor from an earlier path first, so each new path
        // from the view model replaces the previous document.
        this.closeRenderer();

        // This is the PdfRenderer we use to render the PDF.
        int fileDescriptor = ParcelFileDescriptor.MODE_READ_ONLY;
        this.mFileDescriptor = ParcelFileDescriptor.open(new File(filePath), fileDescriptor);
        // A renderer is built only on a descriptor that was actually opened.
        if (null != this.mFileDescriptor) {
            this.mPdfRenderer = new PdfRenderer(this.mFileDescriptor);
        }
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     *
     * @throws IOException When the PDF file cannot be closed.
     */
    private void closeRenderer() throws IOException {
        // Closes in dependency order: the page first, then the renderer that opened it, then the
        // file descriptor under the renderer. Each field is nulled so a second call does nothing.
        if (null != this.mCurrentPage) {
            this.mCurrentPage.close();
            this.mCurrentPage = null;
        }
        if (null != this.mPdfRenderer) {
            this.mPdfRenderer.close();
            this.mPdfRenderer = null;
        }
        if (null != this.mFileDescriptor) {
            this.mFileDescriptor.close();
            this.mFileDescriptor = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Ties the PDF resources to the view's lifetime; a failure to close is only logged.
            this.closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     * @param index The page index.
     */
    @Override
    public Bitmap showPage(final int index) {

        // An index at or past the end yields no bitmap, e.g. with 5 pages index 5 returns null.
        if (this.mPdfRenderer.getPageCount() <= index) {
            return null;
        }
        // Close the current page before opening another one.
        if (null != this.mCurrentPage) {
            // PdfRenderer allows only one open page at a time, so opening the next page would fail
            // while this one is still open.
            this.mCurrentPage.close();
        }
        // Use `openPage` to open a specific page in PDF.
        this.mCurrentPage = this.mPdfRenderer.openPage(index);
        // Important: the destination bitmap must be ARGB (not RGB).
        final Bitmap bitmap = Bitmap.createBitmap(this.mCurrentPage.getWidth(), this.mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
        // With no clip and no transform, the whole page is drawn scaled to fill the bitmap.
        this.mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        return bitmap;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer from an earlier resume is removed first, so each resume sends one request.
        this.itemSelectedViewModel.getLiveItemModel().removeObservers(getViewLifecycleOwner());
        // Each time the selection changes, the rows are searched for the field id "_id", ignoring
        // case. Only the first match is used, and nothing is requested when there is none.
        this.itemSelectedViewModel.getLiveItemModel().observe(getViewLifecycleOwner(), selectedModel -> {
            final RecyclerModel recyclerModel = selectedModel.stream().filter(e -> e.getFieldId().equalsIgnoreCase("_id")).findFirst().orElse(null);
            if (recyclerModel != null) {
                final Map<String, Map<String, String>> postData = new HashMap<>();
                // The request body is {"parentData": {"_id": value}}; the value must be non-null,
                // because Map.of rejects nulls.
                postData.put("parentData", Map.of("_id", recyclerModel.getValue()));
                final JSONObject apiParam = new JSONObject(postData);
                // The activity's cache directory is passed with the request; the opening of the
                // result is handled by the file path observer set up in onActivityCreated.
                this.documentViewModel.getDocument(apiParam, getActivity().getCacheDir());
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Does no work of its own and reports false to the caller.
        return false;
    }
}
