/*
 * Declares the storage operations for Movement records: insert, update, deletion by user, and
 * lookups of one or more movements by id or user.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Movement;

public interface MovementDao {
    void insert(Movement movement);

    void update(Movement movement);

    void deleteByUser(String userId);

    /**
     * The manifest's movements that are not 'Completed'.
     */
    List<Movement> getMovements(String id);

    Movement getMovement(String id);

    List<Movement> getMovementsByUser(String id);
}
