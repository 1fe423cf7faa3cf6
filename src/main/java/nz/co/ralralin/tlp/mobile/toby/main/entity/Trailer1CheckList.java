/*
 * Adds nothing to CheckList; only the distinct type sets it apart.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

public class Trailer1CheckList extends CheckList {
}
