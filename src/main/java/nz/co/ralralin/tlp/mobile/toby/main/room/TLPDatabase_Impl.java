/*
 * Implements the app's Room database on top of SQLite: it defines twenty-two tables, and creates,
 * drops and checks them through a RoomOpenHelper delegate. It also hands out twenty-two DAO
 * implementations, each built only when first asked for. When the base RoomDatabase starts up,
 * createOpenHelper supplies the helper. That helper's delegate builds the tables on a new file and
 * records the schema hash. On every open it stores the connection and starts the invalidation
 * tracker. createInvalidationTracker lists the same tables so observers can watch them, and
 * clearAllTables empties them all in one transaction. Each DAO accessor builds its implementation
 * once under the database object's lock and caches it in a volatile field.
 */
package nz.co.ralralin.tlp.mobile.toby.main.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.ralralin.tlp.mobile.toby.main.dao.ChepPalletsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ChepPalletsDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.CollectAddressDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.CollectAddressDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.CompartmentsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.CompartmentsDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.DeliverAddressDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.DeliverAddressDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ItemDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ItemDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.JobDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.JobDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.JobDocumentsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.JobDocumentsDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ManifestDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ManifestDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.MobilityHistoryDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.MobilityHistoryDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.MovementDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.MovementDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PendingDataDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PendingDataDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PendingOfflineDataDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PendingOfflineDataDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PhotoTextDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.PhotoTextDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.RadioCheckBoxRulesDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.RadioCheckBoxRulesDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ReferenceDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.ReferenceDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.SelectionsDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.SelectionsDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.SurchargesDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.SurchargesDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.Trailer1CheckListDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.Trailer1CheckListDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.Trailer2CheckListDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.Trailer2CheckListDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.UserLoginDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.UserLoginDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.VehicleCheckListDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.VehicleCheckListDao_Impl;
import nz.co.ralralin.tlp.mobile.toby.main.dao.WashHistoryDao;
import nz.co.ralralin.tlp.mobile.toby.main.dao.WashHistoryDao_Impl;

@SuppressWarnings("deprecation")
public final class TLPDatabase_Impl extends TLPDatabase {
  /**
   * Each DAO field starts null and is filled at most once, by its accessor. Being volatile, the
   * unlocked first check in the accessor sees either null or a fully built instance, never one
   * that another thread has only partly built. The shown code never sets these fields back to
   * null, so a DAO once built lives as long as this database object.
   */
  private volatile ManifestDao _manifestDao;

  private volatile MovementDao _movementDao;

  private volatile VehicleCheckListDao _vehicleCheckListDao;

  private volatile Trailer1CheckListDao _trailer1CheckListDao;

  private volatile Trailer2CheckListDao _trailer2CheckListDao;

  private volatile JobDao _jobDao;

  private volatile CollectAddressDao _collectAddressDao;

  private volatile DeliverAddressDao _deliverAddressDao;

  private volatile MobilityHistoryDao _mobilityHistoryDao;

  private volatile ReferenceDao _referenceDao;

  private volatile ItemDao _itemDao;

  private volatile SurchargesDao _surchargesDao;

  private volatile UserLoginDao _userLoginDao;

  private volatile ChepPalletsDao _chepPalletsDao;

  private volatile PendingDataDao _pendingDataDao;

  private volatile SelectionsDao _selectionsDao;

  private volatile RadioCheckBoxRulesDao _radioCheckBoxRulesDao;

  private volatile CompartmentsDao _compartmentsDao;

  private volatile WashHistoryDao _washHistoryDao;

  private volatile JobDocumentsDao _jobDocumentsDao;

  private volatile PhotoTextDao _photoTextDao;

  private volatile PendingOfflineDataDao _pendingOfflineDataDao;

  /**
   * Called by the RoomDatabase base during setup with the builder's configuration. The helper
   * returned here is what getOpenHelper gives back for every later read, write and transaction,
   * clearAllTables included.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version the helper compares with the file's user_version. A new file
    // is built through createAllTables, and a file at a lower version goes through migration. The
    // two strings after the delegate are the identity hash and a legacy hash. The identity hash
    // must equal the value createAllTables stores in room_master_table. If the stored value
    // matches neither string, RoomOpenHelper refuses to open the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table except UserLogin has an INTEGER PRIMARY KEY AUTOINCREMENT id. SQLite
        // therefore hands out ids that only grow and are never reused after deletes. Every other
        // column is nullable TEXT, so no type, not-null or foreign-key rule applies beyond the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Manifest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT, `manifestId` TEXT, `status` TEXT, `manifestData` TEXT, `checklistManifestData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Movement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT, `movementId` TEXT, `manifestId` TEXT, `status` TEXT, `movementData` TEXT)");
        // Job repeats movementId and manifestId next to its own jobId and actionId, as Movement
        // repeats manifestId. No foreign key or index ties these columns to the other tables.
        // Keeping them consistent is up to the code that writes the rows, and lookups by these
        // columns scan the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Job` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT, `jobId` TEXT, `actionId` TEXT, `movementId` TEXT, `manifestId` TEXT, `status` TEXT, `jobData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CollectAddress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `actionId` TEXT, `addressData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeliverAddress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `actionId` TEXT, `addressData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MobilityHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `historyId` TEXT, `jobId` TEXT, `actionId` TEXT, `title` TEXT, `workflows` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reference` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `referenceData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `itemData` TEXT)");
        // Surcharges, CollectAddress and DeliverAddress rows all carry both jobId and actionId,
        // while Reference and Item carry only jobId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Surcharges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `actionId` TEXT, `surchargeData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleCheckList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manifestId` TEXT, `checkListData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trailer1CheckList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manifestId` TEXT, `checkListData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trailer2CheckList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manifestId` TEXT, `checkListData` TEXT)");
        // UserLogin is keyed by the text userId, which is NOT NULL and has no AUTOINCREMENT
        // companion. A second insert with the same userId therefore breaks the primary key, so the
        // table holds at most one row per userId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserLogin` (`userId` TEXT NOT NULL, `baseURL` TEXT, `password` TEXT, `fcmToken` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChepPallets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `chepPalletsData` TEXT)");
        // Selections and RadioCheckBoxRules hold only an id and one data column. They have no
        // jobId or manifestId to filter by, so readers get every row or pick by id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Selections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `selectionsData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadioCheckBoxRules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `radioCheckBoxRulesData` TEXT)");
        // PendingData and PendingOfflineData each pair a data column with a label column,
        // apiAddress and classTaskName respectively. Their AUTOINCREMENT ids rise in insertion
        // order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PendingData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT, `apiAddress` TEXT, `data` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Compartments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manifestId` TEXT, `compartmentsData` TEXT)");
        // WashHistory is the only table with a compartmentId column, and it holds manifestId
        // beside it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WashHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `compartmentId` TEXT, `manifestId` TEXT, `washHistoryData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobDocuments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `documentsData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoText` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `photoTextData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PendingOfflineData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classTaskName` TEXT, `data` TEXT)");
        // room_master_table is outside the entity list. dropAllTables does not drop it,
        // clearAllTables does not empty it, and the invalidation tracker does not watch it, so the
        // stored hash survives all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row with the identity hash. Recreating
        // the schema overwrites that row rather than adding another. The string must stay
        // identical to the identity hash passed to RoomOpenHelper, or the next open fails the hash
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '902047f12bd6b2b8e06e5a8d8776dfe7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Manifest`");
        _db.execSQL("DROP TABLE IF EXISTS `Movement`");
        _db.execSQL("DROP TABLE IF EXISTS `Job`");
        _db.execSQL("DROP TABLE IF EXISTS `CollectAddress`");
        _db.execSQL("DROP TABLE IF EXISTS `DeliverAddress`");
        _db.execSQL("DROP TABLE IF EXISTS `MobilityHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `Reference`");
        _db.execSQL("DROP TABLE IF EXISTS `Item`");
        _db.execSQL("DROP TABLE IF EXISTS `Surcharges`");
        _db.execSQL("DROP TABLE IF EXISTS `VehicleCheckList`");
        _db.execSQL("DROP TABLE IF EXISTS `Trailer1CheckList`");
        _db.execSQL("DROP TABLE IF EXISTS `Trailer2CheckList`");
        _db.execSQL("DROP TABLE IF EXISTS `UserLogin`");
        _db.execSQL("DROP TABLE IF EXISTS `ChepPallets`");
        _db.execSQL("DROP TABLE IF EXISTS `Selections`");
        _db.execSQL("DROP TABLE IF EXISTS `RadioCheckBoxRules`");
        _db.execSQL("DROP TABLE IF EXISTS `PendingData`");
        _db.execSQL("DROP TABLE IF EXISTS `Compartments`");
        _db.execSQL("DROP TABLE IF EXISTS `WashHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `JobDocuments`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoText`");
        _db.execSQL("DROP TABLE IF EXISTS `PendingOfflineData`");
        // mCallbacks is null when the builder registered no callbacks, and then the loop is
        // skipped. The size is read once, before the loop starts.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker starts and before the callbacks run.
        // Base-class work started from a callback then has a live connection to use.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection. Later writes to the tables listed
        // in createInvalidationTracker can then be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is sized to the column count. The Column arguments are name, declared type,
        // not-null flag, position in the primary key (1 for id, 0 for columns outside it), default
        // value (none here) and the source of the definition. For example, id is INTEGER, not null
        // and the first key column, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsManifest = new HashMap<String, TableInfo.Column>(6);
        _columnsManifest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManifest.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManifest.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManifest.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManifest.put("manifestData", new TableInfo.Column("manifestData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManifest.put("checklistManifestData", new TableInfo.Column("checklistManifestData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the Manifest CREATE statement declares no foreign keys or
        // indices. The expected description must mirror the CREATE statement exactly, or the
        // comparison fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysManifest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesManifest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoManifest = new TableInfo("Manifest", _columnsManifest, _foreignKeysManifest, _indicesManifest);
        // TableInfo.read inspects the table as it actually exists in the file. If a migration left
        // the table out, the read finds no columns, and the comparison below fails for that table.
        final TableInfo _existingManifest = TableInfo.read(_db, "Manifest");
        if (! _infoManifest.equals(_existingManifest)) {
          // The message gives the table and its entity class, then prints the expected and found
          // descriptions, so the differing column or key can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "Manifest(nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest).\n"
                  + " Expected:\n" + _infoManifest + "\n"
                  + " Found:\n" + _existingManifest);
        }
        final HashMap<String, TableInfo.Column> _columnsMovement = new HashMap<String, TableInfo.Column>(6);
        _columnsMovement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovement.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovement.put("movementId", new TableInfo.Column("movementId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovement.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovement.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovement.put("movementData", new TableInfo.Column("movementData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMovement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMovement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMovement = new TableInfo("Movement", _columnsMovement, _foreignKeysMovement, _indicesMovement);
        final TableInfo _existingMovement = TableInfo.read(_db, "Movement");
        if (! _infoMovement.equals(_existingMovement)) {
          return new RoomOpenHelper.ValidationResult(false, "Movement(nz.co.ralralin.tlp.mobile.toby.main.entity.Movement).\n"
                  + " Expected:\n" + _infoMovement + "\n"
                  + " Found:\n" + _existingMovement);
        }
        // Job is the widest table, with eight columns, so its map is sized to 8.
        final HashMap<String, TableInfo.Column> _columnsJob = new HashMap<String, TableInfo.Column>(8);
        _columnsJob.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("actionId", new TableInfo.Column("actionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("movementId", new TableInfo.Column("movementId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJob.put("jobData", new TableInfo.Column("jobData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJob = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJob = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJob = new TableInfo("Job", _columnsJob, _foreignKeysJob, _indicesJob);
        final TableInfo _existingJob = TableInfo.read(_db, "Job");
        if (! _infoJob.equals(_existingJob)) {
          return new RoomOpenHelper.ValidationResult(false, "Job(nz.co.ralralin.tlp.mobile.toby.main.entity.Job).\n"
                  + " Expected:\n" + _infoJob + "\n"
                  + " Found:\n" + _existingJob);
        }
        // CollectAddress and DeliverAddress have the same four columns but are separate tables,
        // each created, validated, dropped and cleared on its own.
        final HashMap<String, TableInfo.Column> _columnsCollectAddress = new HashMap<String, TableInfo.Column>(4);
        _columnsCollectAddress.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectAddress.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectAddress.put("actionId", new TableInfo.Column("actionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectAddress.put("addressData", new TableInfo.Column("addressData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollectAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollectAddress = new TableInfo("CollectAddress", _columnsCollectAddress, _foreignKeysCollectAddress, _indicesCollectAddress);
        final TableInfo _existingCollectAddress = TableInfo.read(_db, "CollectAddress");
        if (! _infoCollectAddress.equals(_existingCollectAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "CollectAddress(nz.co.ralralin.tlp.mobile.toby.main.entity.CollectAddress).\n"
                  + " Expected:\n" + _infoCollectAddress + "\n"
                  + " Found:\n" + _existingCollectAddress);
        }
        final HashMap<String, TableInfo.Column> _columnsDeliverAddress = new HashMap<String, TableInfo.Column>(4);
        _columnsDeliverAddress.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliverAddress.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliverAddress.put("actionId", new TableInfo.Column("actionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliverAddress.put("addressData", new TableInfo.Column("addressData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliverAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliverAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliverAddress = new TableInfo("DeliverAddress", _columnsDeliverAddress, _foreignKeysDeliverAddress, _indicesDeliverAddress);
        final TableInfo _existingDeliverAddress = TableInfo.read(_db, "DeliverAddress");
        if (! _infoDeliverAddress.equals(_existingDeliverAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "DeliverAddress(nz.co.ralralin.tlp.mobile.toby.main.entity.DeliverAddress).\n"
                  + " Expected:\n" + _infoDeliverAddress + "\n"
                  + " Found:\n" + _existingDeliverAddress);
        }
        final HashMap<String, TableInfo.Column> _columnsMobilityHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsMobilityHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobilityHistory.put("historyId", new TableInfo.Column("historyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobilityHistory.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobilityHistory.put("actionId", new TableInfo.Column("actionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobilityHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMobilityHistory.put("workflows", new TableInfo.Column("workflows", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMobilityHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMobilityHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMobilityHistory = new TableInfo("MobilityHistory", _columnsMobilityHistory, _foreignKeysMobilityHistory, _indicesMobilityHistory);
        final TableInfo _existingMobilityHistory = TableInfo.read(_db, "MobilityHistory");
        if (! _infoMobilityHistory.equals(_existingMobilityHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "MobilityHistory(nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory).\n"
                  + " Expected:\n" + _infoMobilityHistory + "\n"
                  + " Found:\n" + _existingMobilityHistory);
        }
        // Reference, Item, ChepPallets, JobDocuments and PhotoText all follow one shape: id, jobId
        // and a single data column.
        final HashMap<String, TableInfo.Column> _columnsReference = new HashMap<String, TableInfo.Column>(3);
        _columnsReference.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReference.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReference.put("referenceData", new TableInfo.Column("referenceData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReference = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReference = new TableInfo("Reference", _columnsReference, _foreignKeysReference, _indicesReference);
        final TableInfo _existingReference = TableInfo.read(_db, "Reference");
        if (! _infoReference.equals(_existingReference)) {
          return new RoomOpenHelper.ValidationResult(false, "Reference(nz.co.ralralin.tlp.mobile.toby.main.entity.Reference).\n"
                  + " Expected:\n" + _infoReference + "\n"
                  + " Found:\n" + _existingReference);
        }
        final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(3);
        _columnsItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItem.put("itemData", new TableInfo.Column("itemData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItem = new TableInfo("Item", _columnsItem, _foreignKeysItem, _indicesItem);
        final TableInfo _existingItem = TableInfo.read(_db, "Item");
        if (! _infoItem.equals(_existingItem)) {
          return new RoomOpenHelper.ValidationResult(false, "Item(nz.co.ralralin.tlp.mobile.toby.main.entity.Item).\n"
                  + " Expected:\n" + _infoItem + "\n"
                  + " Found:\n" + _existingItem);
        }
        final HashMap<String, TableInfo.Column> _columnsSurcharges = new HashMap<String, TableInfo.Column>(4);
        _columnsSurcharges.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurcharges.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurcharges.put("actionId", new TableInfo.Column("actionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurcharges.put("surchargeData", new TableInfo.Column("surchargeData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurcharges = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSurcharges = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSurcharges = new TableInfo("Surcharges", _columnsSurcharges, _foreignKeysSurcharges, _indicesSurcharges);
        final TableInfo _existingSurcharges = TableInfo.read(_db, "Surcharges");
        if (! _infoSurcharges.equals(_existingSurcharges)) {
          return new RoomOpenHelper.ValidationResult(false, "Surcharges(nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges).\n"
                  + " Expected:\n" + _infoSurcharges + "\n"
                  + " Found:\n" + _existingSurcharges);
        }
        // VehicleCheckList and the two trailer check lists have identical columns. Only the table
        // name tells them apart, so a name changed in the CREATE statement but not here makes that
        // table fail validation.
        final HashMap<String, TableInfo.Column> _columnsVehicleCheckList = new HashMap<String, TableInfo.Column>(3);
        _columnsVehicleCheckList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCheckList.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleCheckList.put("checkListData", new TableInfo.Column("checkListData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleCheckList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleCheckList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleCheckList = new TableInfo("VehicleCheckList", _columnsVehicleCheckList, _foreignKeysVehicleCheckList, _indicesVehicleCheckList);
        final TableInfo _existingVehicleCheckList = TableInfo.read(_db, "VehicleCheckList");
        if (! _infoVehicleCheckList.equals(_existingVehicleCheckList)) {
          return new RoomOpenHelper.ValidationResult(false, "VehicleCheckList(nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList).\n"
                  + " Expected:\n" + _infoVehicleCheckList + "\n"
                  + " Found:\n" + _existingVehicleCheckList);
        }
        final HashMap<String, TableInfo.Column> _columnsTrailer1CheckList = new HashMap<String, TableInfo.Column>(3);
        _columnsTrailer1CheckList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailer1CheckList.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailer1CheckList.put("checkListData", new TableInfo.Column("checkListData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailer1CheckList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailer1CheckList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrailer1CheckList = new TableInfo("Trailer1CheckList", _columnsTrailer1CheckList, _foreignKeysTrailer1CheckList, _indicesTrailer1CheckList);
        final TableInfo _existingTrailer1CheckList = TableInfo.read(_db, "Trailer1CheckList");
        if (! _infoTrailer1CheckList.equals(_existingTrailer1CheckList)) {
          return new RoomOpenHelper.ValidationResult(false, "Trailer1CheckList(nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList).\n"
                  + " Expected:\n" + _infoTrailer1CheckList + "\n"
                  + " Found:\n" + _existingTrailer1CheckList);
        }
        final HashMap<String, TableInfo.Column> _columnsTrailer2CheckList = new HashMap<String, TableInfo.Column>(3);
        _columnsTrailer2CheckList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailer2CheckList.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailer2CheckList.put("checkListData", new TableInfo.Column("checkListData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailer2CheckList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailer2CheckList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrailer2CheckList = new TableInfo("Trailer2CheckList", _columnsTrailer2CheckList, _foreignKeysTrailer2CheckList, _indicesTrailer2CheckList);
        final TableInfo _existingTrailer2CheckList = TableInfo.read(_db, "Trailer2CheckList");
        if (! _infoTrailer2CheckList.equals(_existingTrailer2CheckList)) {
          return new RoomOpenHelper.ValidationResult(false, "Trailer2CheckList(nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList).\n"
                  + " Expected:\n" + _infoTrailer2CheckList + "\n"
                  + " Found:\n" + _existingTrailer2CheckList);
        }
        // UserLogin is the only table with a TEXT key. userId is marked not null and first in the
        // primary key, and no column here is INTEGER, so an INTEGER id key would not match.
        final HashMap<String, TableInfo.Column> _columnsUserLogin = new HashMap<String, TableInfo.Column>(4);
        _columnsUserLogin.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("baseURL", new TableInfo.Column("baseURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogin.put("fcmToken", new TableInfo.Column("fcmToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLogin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserLogin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserLogin = new TableInfo("UserLogin", _columnsUserLogin, _foreignKeysUserLogin, _indicesUserLogin);
        final TableInfo _existingUserLogin = TableInfo.read(_db, "UserLogin");
        if (! _infoUserLogin.equals(_existingUserLogin)) {
          return new RoomOpenHelper.ValidationResult(false, "UserLogin(nz.co.ralralin.tlp.mobile.toby.main.entity.UserLogin).\n"
                  + " Expected:\n" + _infoUserLogin + "\n"
                  + " Found:\n" + _existingUserLogin);
        }
        final HashMap<String, TableInfo.Column> _columnsChepPallets = new HashMap<String, TableInfo.Column>(3);
        _columnsChepPallets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChepPallets.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChepPallets.put("chepPalletsData", new TableInfo.Column("chepPalletsData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChepPallets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChepPallets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChepPallets = new TableInfo("ChepPallets", _columnsChepPallets, _foreignKeysChepPallets, _indicesChepPallets);
        final TableInfo _existingChepPallets = TableInfo.read(_db, "ChepPallets");
        if (! _infoChepPallets.equals(_existingChepPallets)) {
          return new RoomOpenHelper.ValidationResult(false, "ChepPallets(nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets).\n"
                  + " Expected:\n" + _infoChepPallets + "\n"
                  + " Found:\n" + _existingChepPallets);
        }
        // Selections has just two columns. A data column added here without the matching CREATE
        // change, or the reverse, makes this check fail.
        final HashMap<String, TableInfo.Column> _columnsSelections = new HashMap<String, TableInfo.Column>(2);
        _columnsSelections.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelections.put("selectionsData", new TableInfo.Column("selectionsData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSelections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSelections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSelections = new TableInfo("Selections", _columnsSelections, _foreignKeysSelections, _indicesSelections);
        final TableInfo _existingSelections = TableInfo.read(_db, "Selections");
        if (! _infoSelections.equals(_existingSelections)) {
          return new RoomOpenHelper.ValidationResult(false, "Selections(nz.co.ralralin.tlp.mobile.toby.main.entity.Selections).\n"
                  + " Expected:\n" + _infoSelections + "\n"
                  + " Found:\n" + _existingSelections);
        }
        final HashMap<String, TableInfo.Column> _columnsRadioCheckBoxRules = new HashMap<String, TableInfo.Column>(2);
        _columnsRadioCheckBoxRules.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioCheckBoxRules.put("radioCheckBoxRulesData", new TableInfo.Column("radioCheckBoxRulesData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioCheckBoxRules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRadioCheckBoxRules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRadioCheckBoxRules = new TableInfo("RadioCheckBoxRules", _columnsRadioCheckBoxRules, _foreignKeysRadioCheckBoxRules, _indicesRadioCheckBoxRules);
        final TableInfo _existingRadioCheckBoxRules = TableInfo.read(_db, "RadioCheckBoxRules");
        if (! _infoRadioCheckBoxRules.equals(_existingRadioCheckBoxRules)) {
          return new RoomOpenHelper.ValidationResult(false, "RadioCheckBoxRules(nz.co.ralralin.tlp.mobile.toby.main.entity.RadioCheckBoxRules).\n"
                  + " Expected:\n" + _infoRadioCheckBoxRules + "\n"
                  + " Found:\n" + _existingRadioCheckBoxRules);
        }
        final HashMap<String, TableInfo.Column> _columnsPendingData = new HashMap<String, TableInfo.Column>(4);
        _columnsPendingData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingData.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingData.put("apiAddress", new TableInfo.Column("apiAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingData = new TableInfo("PendingData", _columnsPendingData, _foreignKeysPendingData, _indicesPendingData);
        final TableInfo _existingPendingData = TableInfo.read(_db, "PendingData");
        if (! _infoPendingData.equals(_existingPendingData)) {
          return new RoomOpenHelper.ValidationResult(false, "PendingData(nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData).\n"
                  + " Expected:\n" + _infoPendingData + "\n"
                  + " Found:\n" + _existingPendingData);
        }
        final HashMap<String, TableInfo.Column> _columnsCompartments = new HashMap<String, TableInfo.Column>(3);
        _columnsCompartments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompartments.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompartments.put("compartmentsData", new TableInfo.Column("compartmentsData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompartments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompartments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompartments = new TableInfo("Compartments", _columnsCompartments, _foreignKeysCompartments, _indicesCompartments);
        final TableInfo _existingCompartments = TableInfo.read(_db, "Compartments");
        if (! _infoCompartments.equals(_existingCompartments)) {
          return new RoomOpenHelper.ValidationResult(false, "Compartments(nz.co.ralralin.tlp.mobile.toby.main.entity.Compartments).\n"
                  + " Expected:\n" + _infoCompartments + "\n"
                  + " Found:\n" + _existingCompartments);
        }
        final HashMap<String, TableInfo.Column> _columnsWashHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsWashHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWashHistory.put("compartmentId", new TableInfo.Column("compartmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWashHistory.put("manifestId", new TableInfo.Column("manifestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWashHistory.put("washHistoryData", new TableInfo.Column("washHistoryData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWashHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWashHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWashHistory = new TableInfo("WashHistory", _columnsWashHistory, _foreignKeysWashHistory, _indicesWashHistory);
        final TableInfo _existingWashHistory = TableInfo.read(_db, "WashHistory");
        if (! _infoWashHistory.equals(_existingWashHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "WashHistory(nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory).\n"
                  + " Expected:\n" + _infoWashHistory + "\n"
                  + " Found:\n" + _existingWashHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsJobDocuments = new HashMap<String, TableInfo.Column>(3);
        _columnsJobDocuments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobDocuments.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobDocuments.put("documentsData", new TableInfo.Column("documentsData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobDocuments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobDocuments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobDocuments = new TableInfo("JobDocuments", _columnsJobDocuments, _foreignKeysJobDocuments, _indicesJobDocuments);
        final TableInfo _existingJobDocuments = TableInfo.read(_db, "JobDocuments");
        if (! _infoJobDocuments.equals(_existingJobDocuments)) {
          return new RoomOpenHelper.ValidationResult(false, "JobDocuments(nz.co.ralralin.tlp.mobile.toby.main.entity.JobDocuments).\n"
                  + " Expected:\n" + _infoJobDocuments + "\n"
                  + " Found:\n" + _existingJobDocuments);
        }
        final HashMap<String, TableInfo.Column> _columnsPhotoText = new HashMap<String, TableInfo.Column>(3);
        _columnsPhotoText.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoText.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoText.put("photoTextData", new TableInfo.Column("photoTextData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoText = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoText = new TableInfo("PhotoText", _columnsPhotoText, _foreignKeysPhotoText, _indicesPhotoText);
        final TableInfo _existingPhotoText = TableInfo.read(_db, "PhotoText");
        if (! _infoPhotoText.equals(_existingPhotoText)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoText(nz.co.ralralin.tlp.mobile.toby.main.entity.PhotoText).\n"
                  + " Expected:\n" + _infoPhotoText + "\n"
                  + " Found:\n" + _existingPhotoText);
        }
        // PendingOfflineData is checked last, so reaching the success result below means all
        // twenty-two tables matched.
        final HashMap<String, TableInfo.Column> _columnsPendingOfflineData = new HashMap<String, TableInfo.Column>(3);
        _columnsPendingOfflineData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOfflineData.put("classTaskName", new TableInfo.Column("classTaskName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingOfflineData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingOfflineData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingOfflineData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingOfflineData = new TableInfo("PendingOfflineData", _columnsPendingOfflineData, _foreignKeysPendingOfflineData, _indicesPendingOfflineData);
        final TableInfo _existingPendingOfflineData = TableInfo.read(_db, "PendingOfflineData");
        if (! _infoPendingOfflineData.equals(_existingPendingOfflineData)) {
          return new RoomOpenHelper.ValidationResult(false, "PendingOfflineData(nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData).\n"
                  + " Expected:\n" + _infoPendingOfflineData + "\n"
                  + " Found:\n" + _existingPendingOfflineData);
        }
        // A success result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "902047f12bd6b2b8e06e5a8d8776dfe7", "224dd189366566b07366d5beaca5d9d3");
    // configuration.name is passed through unchanged. With the framework SQLite helper, a null
    // name opens an in-memory database that is lost when closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the concrete SQLite helper is chosen
    // there. This method only contributes the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Manifest","Movement","Job","CollectAddress","DeliverAddress","MobilityHistory","Reference","Item","Surcharges","VehicleCheckList","Trailer1CheckList","Trailer2CheckList","UserLogin","ChepPallets","Selections","RadioCheckBoxRules","PendingData","Compartments","WashHistory","JobDocuments","PhotoText","PendingOfflineData");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries. The
    // deletes, checkpoint and VACUUM can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the base class rather than on _db directly. That way the
      // invalidation tracker syncs its triggers first, and observers of these tables learn of the
      // deletes.
      super.beginTransaction();
      // If any delete throws, setTransactionSuccessful is never reached. endTransaction then rolls
      // back every delete, so no table is left half cleared.
      _db.execSQL("DELETE FROM `Manifest`");
      _db.execSQL("DELETE FROM `Movement`");
      _db.execSQL("DELETE FROM `Job`");
      _db.execSQL("DELETE FROM `CollectAddress`");
      _db.execSQL("DELETE FROM `DeliverAddress`");
      _db.execSQL("DELETE FROM `MobilityHistory`");
      _db.execSQL("DELETE FROM `Reference`");
      _db.execSQL("DELETE FROM `Item`");
      _db.execSQL("DELETE FROM `Surcharges`");
      _db.execSQL("DELETE FROM `VehicleCheckList`");
      _db.execSQL("DELETE FROM `Trailer1CheckList`");
      _db.execSQL("DELETE FROM `Trailer2CheckList`");
      // UserLogin is emptied along with everything else, so stored login rows do not survive
      // clearing.
      _db.execSQL("DELETE FROM `UserLogin`");
      _db.execSQL("DELETE FROM `ChepPallets`");
      _db.execSQL("DELETE FROM `Selections`");
      _db.execSQL("DELETE FROM `RadioCheckBoxRules`");
      _db.execSQL("DELETE FROM `PendingData`");
      _db.execSQL("DELETE FROM `Compartments`");
      _db.execSQL("DELETE FROM `WashHistory`");
      _db.execSQL("DELETE FROM `JobDocuments`");
      _db.execSQL("DELETE FROM `PhotoText`");
      _db.execSQL("DELETE FROM `PendingOfflineData`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete failed, closing the transaction before the
      // maintenance steps that follow. Those steps also run after a failure.
      super.endTransaction();
      // A FULL checkpoint copies pages from the write-ahead log into the main file. The cursor
      // that query returns is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when the caller wrapped this call in
      // an outer transaction that is still open. Otherwise it rebuilds the file to give back the
      // pages the deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ManifestDao.class, ManifestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MovementDao.class, MovementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VehicleCheckListDao.class, VehicleCheckListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Trailer1CheckListDao.class, Trailer1CheckListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Trailer2CheckListDao.class, Trailer2CheckListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(JobDao.class, JobDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CollectAddressDao.class, CollectAddressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeliverAddressDao.class, DeliverAddressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MobilityHistoryDao.class, MobilityHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReferenceDao.class, ReferenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SurchargesDao.class, SurchargesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserLoginDao.class, UserLoginDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChepPalletsDao.class, ChepPalletsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingDataDao.class, PendingDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SelectionsDao.class, SelectionsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioCheckBoxRulesDao.class, RadioCheckBoxRulesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CompartmentsDao.class, CompartmentsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WashHistoryDao.class, WashHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(JobDocumentsDao.class, JobDocumentsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhotoTextDao.class, PhotoTextDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingOfflineDataDao.class, PendingOfflineDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ManifestDao manifestDao() {
    if (_manifestDao != null) {
      return _manifestDao;
    } else {
      synchronized(this) {
        if(_manifestDao == null) {
          _manifestDao = new ManifestDao_Impl(this);
        }
        return _manifestDao;
      }
    }
  }

  @Override
  public MovementDao movementDao() {
    if (_movementDao != null) {
      return _movementDao;
    } else {
      synchronized(this) {
        if(_movementDao == null) {
          _movementDao = new MovementDao_Impl(this);
        }
        return _movementDao;
      }
    }
  }

  @Override
  public VehicleCheckListDao vehicleCheckListDao() {
    if (_vehicleCheckListDao != null) {
      return _vehicleCheckListDao;
    } else {
      synchronized(this) {
        if(_vehicleCheckListDao == null) {
          _vehicleCheckListDao = new VehicleCheckListDao_Impl(this);
        }
        return _vehicleCheckListDao;
      }
    }
  }

  @Override
  public Trailer1CheckListDao trailer1CheckListDao() {
    if (_trailer1CheckListDao != null) {
      return _trailer1CheckListDao;
    } else {
      synchronized(this) {
        if(_trailer1CheckListDao == null) {
          _trailer1CheckListDao = new Trailer1CheckListDao_Impl(this);
        }
        return _trailer1CheckListDao;
      }
    }
  }

  @Override
  public Trailer2CheckListDao trailer2CheckListDao() {
    if (_trailer2CheckListDao != null) {
      return _trailer2CheckListDao;
    } else {
      synchronized(this) {
        if(_trailer2CheckListDao == null) {
          _trailer2CheckListDao = new Trailer2CheckListDao_Impl(this);
        }
        return _trailer2CheckListDao;
      }
    }
  }

  @Override
  public JobDao jobDao() {
    if (_jobDao != null) {
      return _jobDao;
    } else {
      synchronized(this) {
        if(_jobDao == null) {
          _jobDao = new JobDao_Impl(this);
        }
        return _jobDao;
      }
    }
  }

  @Override
  public CollectAddressDao collectAddressDao() {
    if (_collectAddressDao != null) {
      return _collectAddressDao;
    } else {
      synchronized(this) {
        if(_collectAddressDao == null) {
          _collectAddressDao = new CollectAddressDao_Impl(this);
        }
        return _collectAddressDao;
      }
    }
  }

  @Override
  public DeliverAddressDao deliverAddressDao() {
    if (_deliverAddressDao != null) {
      return _deliverAddressDao;
    } else {
      synchronized(this) {
        if(_deliverAddressDao == null) {
          _deliverAddressDao = new DeliverAddressDao_Impl(this);
        }
        return _deliverAddressDao;
      }
    }
  }

  @Override
  public MobilityHistoryDao mobilityHistoryDao() {
    if (_mobilityHistoryDao != null) {
      return _mobilityHistoryDao;
    } else {
      synchronized(this) {
        if(_mobilityHistoryDao == null) {
          _mobilityHistoryDao = new MobilityHistoryDao_Impl(this);
        }
        return _mobilityHistoryDao;
      }
    }
  }

  @Override
  public ReferenceDao referenceDao() {
    if (_referenceDao != null) {
      return _referenceDao;
    } else {
      synchronized(this) {
        if(_referenceDao == null) {
          _referenceDao = new ReferenceDao_Impl(this);
        }
        return _referenceDao;
      }
    }
  }

  @Override
  public ItemDao itemDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized(this) {
        if(_itemDao == null) {
          _itemDao = new ItemDao_Impl(this);
        }
        return _itemDao;
      }
    }
  }

  @Override
  public SurchargesDao surchargesDao() {
    if (_surchargesDao != null) {
      return _surchargesDao;
    } else {
      synchronized(this) {
        if(_surchargesDao == null) {
          _surchargesDao = new SurchargesDao_Impl(this);
        }
        return _surchargesDao;
      }
    }
  }

  @Override
  public UserLoginDao userLoginDao() {
    if (_userLoginDao != null) {
      return _userLoginDao;
    } else {
      synchronized(this) {
        if(_userLoginDao == null) {
          _userLoginDao = new UserLoginDao_Impl(this);
        }
        return _userLoginDao;
      }
    }
  }

  @Override
  public ChepPalletsDao chepPalletsDao() {
    if (_chepPalletsDao != null) {
      return _chepPalletsDao;
    } else {
      synchronized(this) {
        if(_chepPalletsDao == null) {
          _chepPalletsDao = new ChepPalletsDao_Impl(this);
        }
        return _chepPalletsDao;
      }
    }
  }

  @Override
  public PendingDataDao pendingDataDao() {
    if (_pendingDataDao != null) {
      return _pendingDataDao;
    } else {
      synchronized(this) {
        if(_pendingDataDao == null) {
          _pendingDataDao = new PendingDataDao_Impl(this);
        }
        return _pendingDataDao;
      }
    }
  }

  @Override
  public SelectionsDao selectionsDao() {
    if (_selectionsDao != null) {
      return _selectionsDao;
    } else {
      synchronized(this) {
        if(_selectionsDao == null) {
          _selectionsDao = new SelectionsDao_Impl(this);
        }
        return _selectionsDao;
      }
    }
  }

  @Override
  public RadioCheckBoxRulesDao radioCheckBoxRulesDao() {
    if (_radioCheckBoxRulesDao != null) {
      return _radioCheckBoxRulesDao;
    } else {
      synchronized(this) {
        if(_radioCheckBoxRulesDao == null) {
          _radioCheckBoxRulesDao = new RadioCheckBoxRulesDao_Impl(this);
        }
        return _radioCheckBoxRulesDao;
      }
    }
  }

  @Override
  public CompartmentsDao compartmentsDao() {
    if (_compartmentsDao != null) {
      return _compartmentsDao;
    } else {
      synchronized(this) {
        if(_compartmentsDao == null) {
          _compartmentsDao = new CompartmentsDao_Impl(this);
        }
        return _compartmentsDao;
      }
    }
  }

  @Override
  public WashHistoryDao washHistoryDao() {
    if (_washHistoryDao != null) {
      return _washHistoryDao;
    } else {
      synchronized(this) {
        if(_washHistoryDao == null) {
          _washHistoryDao = new WashHistoryDao_Impl(this);
        }
        return _washHistoryDao;
      }
    }
  }

  @Override
  public JobDocumentsDao jobDocumentsDao() {
    if (_jobDocumentsDao != null) {
      return _jobDocumentsDao;
    } else {
      synchronized(this) {
        if(_jobDocumentsDao == null) {
          _jobDocumentsDao = new JobDocumentsDao_Impl(this);
        }
        return _jobDocumentsDao;
      }
    }
  }

  @Override
  public PhotoTextDao photoTextDao() {
    if (_photoTextDao != null) {
      return _photoTextDao;
    } else {
      synchronized(this) {
        if(_photoTextDao == null) {
          _photoTextDao = new PhotoTextDao_Impl(this);
        }
        return _photoTextDao;
      }
    }
  }

  @Override
  public PendingOfflineDataDao pendingOfflineDataDao() {
    if (_pendingOfflineDataDao != null) {
      return _pendingOfflineDataDao;
    } else {
      synchronized(this) {
        if(_pendingOfflineDataDao == null) {
          _pendingOfflineDataDao = new PendingOfflineDataDao_Impl(this);
        }
        return _pendingOfflineDataDao;
      }
    }
  }
}
