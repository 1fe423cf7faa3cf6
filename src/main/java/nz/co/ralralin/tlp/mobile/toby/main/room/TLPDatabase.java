/*
 * Declares the Room database that stores the app's entities and hands out one DAO per entity
 * through a lazily built, process-wide instance. Callers get the instance from getInstance and
 * then call the matching DAO accessor. Room generates the concrete subclass and the DAO
 * implementations at build time. No migrations are registered and destructive fallback is enabled,
 * so a version change wipes and recreates the tables instead of keeping the stored rows.
 */
package nz.co.ralralin.tlp.mobile.toby.main.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import nz.co.ralralin.tlp.mobile.toby.main.dao.ChepPalletsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.CollectAddressDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.CompartmentsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.DeliverAddressDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ItemDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.JobDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.JobDocumentsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ManifestDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.MobilityHistoryDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.MovementDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PendingDataDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PendingOfflineDataDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PhotoTextDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.RadioCheckBoxRulesDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ReferenceDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.SelectionsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.SurchargesDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.Trailer1CheckListDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.Trailer2CheckListDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.UserLoginDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.VehicleCheckListDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.WashHistoryDao;
import nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets;
import nz.co.ralralin.tlp.mobile.toby.main.entity.CollectAddress;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Compartments;
import nz.co.ralralin.tlp.mobile.toby.main.entity.DeliverAddress;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;
import nz.co.ralralin.tlp.mobile.toby.main.entity.JobDocuments;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;
import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Movement;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PhotoText;
import nz.co.ralralin.tlp.mobile.toby.main.entity.RadioCheckBoxRules;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Reference;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Selections;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.UserLogin;
import nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;

/**
 * Every entity listed here gets a table, and adding or changing one requires raising the version.
 * With exportSchema set to false, no schema JSON is written for the build to compare against.
 */
@Database(entities = {UserLogin.class, Manifest.class, Movement.class, Reference.class, Surcharges.class, PhotoText.class,
        Selections.class, PendingData.class, Trailer1CheckList.class, Trailer2CheckList.class, RadioCheckBoxRules.class,
        PendingOfflineData.class, MobilityHistory.class, WashHistory.class, Job.class, JobDocuments.class,
        CollectAddress.class, DeliverAddress.class, VehicleCheckList.class, Compartments.class, ChepPallets.class, Item.class}, version = 28, exportSchema = false)
public abstract class TLPDatabase extends RoomDatabase {

    // Each abstract accessor is implemented by Room's generated subclass, so a new entity with its
    // DAO needs a matching accessor declared here.
    public abstract UserLoginDao userLoginDao();

    public abstract ManifestDao manifestDao();

    public abstract MovementDao movementDao();

    public abstract ReferenceDao referenceDao();

    public abstract SurchargesDao surchargesDao();

    public abstract PhotoTextDao photoTextDao();

    public abstract SelectionsDao selectionsDao();

    public abstract PendingDataDao pendingDataDao();

    public abstract Trailer1CheckListDao trailer1CheckListDao();

    public abstract Trailer2CheckListDao trailer2CheckListDao();

    public abstract RadioCheckBoxRulesDao radioCheckBoxRulesDao();

    public abstract PendingOfflineDataDao pendingOfflineDataDao();

    public abstract MobilityHistoryDao mobilityHistoryDao();

    public abstract WashHistoryDao washHistoryDao();

    public abstract JobDao jobDao();

    public abstract JobDocumentsDao jobDocumentsDao();

    public abstract CollectAddressDao collectAddressDao();

    public abstract DeliverAddressDao deliverAddressDao();

    public abstract VehicleCheckListDao vehicleCheckListDao();

    public abstract CompartmentsDao compartmentsDao();

    public abstract ChepPalletsDao chepPalletsDao();

    public abstract ItemDao itemDao();

    // Holds the single database built by getInstance; it stays null until the first call and is
    // then reused for the life of the process.
    public static TLPDatabase instance;

    // Synchronized so that two threads making the first call at the same moment cannot each build
    // a separate database over the same file.
    public static synchronized TLPDatabase getInstance(Context context) {

        if (instance == null) {
            // The application context is used so the long-lived instance never keeps an Activity
            // alive. The destructive fallback means a schema version mismatch drops all stored
            // data instead of failing to open.
            instance = Room.databaseBuilder(context.getApplicationContext(), TLPDatabase.class, "tlp_database")
                    .fallbackToDestructiveMigration().build();
        }

        // Room rejects main-thread queries by default and this builder does not allow them, which
        // is why the task classes call the DAOs from doInBackground.
        return instance;
    }
}
