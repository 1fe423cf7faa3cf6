/*
 * Declares an empty class with no fields, methods or annotations.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

public class Trailer1CheckListModel {
}
