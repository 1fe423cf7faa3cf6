package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

/**
 * Empty placeholder class with no members.
 */
public class PDFViewFragmentMarker0 {
}
