/*
 * Click callback that receives the dashboard recycler model of the chosen entry.
 */
package nz.co.ralralin.tlp.mobile.toby.main.response.recycler;

import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;

public interface DashboardRecyclerResponse {

    void onClick(DashboardRecyclerModel dashboardRecyclerModel);
}
