/*
 * Plain holder pairing an integer id with one string of radio and check box rules data, reachable
 * through public fields or matching accessors.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

public class RadioCheckBoxRules {
    public int id;
    public String radioCheckBoxRulesData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRadioCheckBoxRulesData() {
        return radioCheckBoxRulesData;
    }

    public void setRadioCheckBoxRulesData(String radioCheckBoxRulesData) {
        this.radioCheckBoxRulesData = radioCheckBoxRulesData;
    }
}
