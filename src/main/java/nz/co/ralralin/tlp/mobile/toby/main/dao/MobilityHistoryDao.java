/*
 * Declares storage operations for MobilityHistory records: insert, update, lookups by job and
 * name, by job, or by a single id, and removal of one job's records or all records.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;

public interface MobilityHistoryDao {

    void insert(MobilityHistory mobilityHistory);

    void update(MobilityHistory mobilityHistory);

    List<MobilityHistory> getMobilityHistory(String jobId, String name);

    List<MobilityHistory> getJobMobilityHistory(String jobId);

    MobilityHistory getMobilityHistoryById(String id);

    void deleteAll();

    void deleteByJobId(String jobId);
}
