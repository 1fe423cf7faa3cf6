/*
 * An empty final class in this package with no fields, constructors of its own or methods.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

public final class PDFViewFragment$$ExternalSyntheticBackport0 {
}
