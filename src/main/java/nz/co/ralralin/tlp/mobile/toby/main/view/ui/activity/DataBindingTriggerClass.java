/*
 * Declares an empty public class with no fields or methods of its own.
 */
package nz.co.ralralin.tlp.mobile.toby.main.view.ui.activity;

public class DataBindingTriggerClass {}
