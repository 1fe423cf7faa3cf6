/*
 * Declares storage operations for Manifest records, found by user name for listing and deletion,
 * and by manifest id for a single lookup.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;

public interface ManifestDao {

    void insert(Manifest manifest);

    void update(Manifest manifest);

    void deleteByUser(String userName);

    List<Manifest> getManifests(String userName);

    Manifest getManifest(String manifestId);
}
