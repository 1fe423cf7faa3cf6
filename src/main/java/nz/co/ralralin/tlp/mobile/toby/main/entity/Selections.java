/*
 * Plain holder pairing an integer id with one string of selections data, reachable through public
 * fields or accessors.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

public class Selections {
    public int id;
    public String selectionsData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSelectionsData() {
        return selectionsData;
    }

    public void setSelectionsData(String selectionsData) {
        this.selectionsData = selectionsData;
    }
}
