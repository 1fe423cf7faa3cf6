/*
 * Shared constants for the app: preference keys, API action paths, upper-case screen and section
 * labels, field ids, status and message texts, field data type names and GPS update limits. Every
 * action path starts with the same prefix, which TOBY_URL holds on its own, and none carries a
 * host, so each needs a base such as the BASE_URL preference. MIN_TIME_BW_UPDATES works out to
 * 1000 × 60 × 1 = 60,000 ms.
 */
package nz.co.ralralin.tlp.mobile.toby.core.util;

/**
 * All members are compile-time constants, so Java copies their values into calling classes; code
 * built against an old value keeps it until that code is recompiled.
 */
public class Constants {

    // Shared Pref Keys
    public static final String USERNAME = "username";
    /**
     * SharedPreferencesService.getValue matches this key ignoring case and fills it from the
     * base_url resource when it is empty.
     */
    public static final String BASE_URL = "baseUrl";

    // Actions API
    public static final String TOBY_URL = "/transport/actions/transportmobility";
    /**
     * Each action path spells out the full prefix rather than building on TOBY_URL, so changing
     * the prefix means editing every path.
     */
    public static final String PROCESS_LOGIN_API_ACTION = "/transport/actions/transportmobility/processlogin";
    public static final String LOGIN_API_ACTION = "/transport/actions/transportmobility/login";
    public static final String DRIVER_JOBS_API_ACTION = "/transport/actions/transportmobility/driverjobs";
    public static final String JOBS_API_ACTION = "/transport/actions/transportmobility/jobs";
    public static final String MOVEMENTS_API_ACTION = "/transport/actions/transportmobility/movements";
    public static final String MOVEMENTS_JOBS_API_ACTION = "/transport/actions/transportmobility/movementjobs";
    public static final String WORKFLOW_API_ACTION = "/transport/actions/transportmobility/workflow";
    public static final String UPDATE_WORKFLOW_API_ACTION = "/transport/actions/transportmobility/updateworkflow";
    public static final String UPDATE_POD_WORKFLOW_API_ACTION = "/transport/actions/transportmobility/updatepodworkflow";
    public static final String MANIFEST_API_ACTION = "/transport/actions/transportmobility/manifest";
    public static final String COLLECT_ADDRESS_API_ACTION = "/transport/actions/transportmobility/collectaddress";
    public static final String DELIVER_ADDRESS_API_ACTION = "/transport/actions/transportmobility/deliveraddress";
    public static final String REFERENCE_API_ACTION = "/transport/actions/transportmobility/reference";
    public static final String UPDATE_REFERENCE_API_ACTION = "/transport/actions/transportmobility/updatereference";
    /**
     * Paths come in groups for each resource: ITEMS_API_ACTION, UPDATE_ITEM_API_ACTION and
     * CREATE_ITEM_API_ACTION differ only in their last segment.
     */
    public static final String ITEMS_API_ACTION = "/transport/actions/transportmobility/items";
    public static final String UPDATE_ITEM_API_ACTION = "/transport/actions/transportmobility/updateitem";
    public static final String CREATE_ITEM_API_ACTION = "/transport/actions/transportmobility/createitem";
    public static final String CHEPPALLETS_API_ACTION = "/transport/actions/transportmobility/cheppallets";
    public static final String UPDATE_CHEPPALLETS_API_ACTION = "/transport/actions/transportmobility/updatecheppallets";
    public static final String CREATE_CHEPPALLETS_API_ACTION = "/transport/actions/transportmobility/createcheppallets";
    public static final String SURCHARGES_API_ACTION = "/transport/actions/transportmobility/surcharges";
    public static final String UPDATE_SURCHARGES_API_ACTION = "/transport/actions/transportmobility/updatesurcharges";
    public static final String CREATE_SURCHARGES_API_ACTION = "/transport/actions/transportmobility/createsurcharges";
    public static final String CHECKLIST_API_ACTION = "/transport/actions/transportmobility/checklist";
    public static final String UPDATE_CHECKLIST_API_ACTION = "/transport/actions/transportmobility/updatechecklist";
    public static final String COMPARTMENTS_API_ACTION = "/transport/actions/transportmobility/compartments";
    public static final String WASH_HISTORY_API_ACTION = "/transport/actions/transportmobility/washhistory";
    public static final String CREATE_WASH_HISTORY_API_ACTION = "/transport/actions/transportmobility/createwashhistory";
    public static final String LOGOUT_API_ACTION = "/transport/actions/transportmobility/logout";
    /**
     * From here most values are upper-case labels with spaces rather than paths; comparing them
     * with equals needs the exact spelling and case.
     */
    public static final String COLLECT_ADDRESS_WITH_DATE_AND_TIME = "COLLECT ADDRESS WITH DATE AND TIME";
    public static final String DELIVER_ADDRESS_WITH_DATE_AND_TIME = "DELIVER ADDRESS WITH DATE AND TIME";
    public static final String MANIFEST = "MANIFEST";
    public static final String COLLECT_ADDRESS = "COLLECT ADDRESS";
    public static final String DELIVER_ADDRESS = "DELIVER ADDRESS";
    public static final String REFERENCE = "REFERENCE";
    public static final String UPDATE_REFERENCE = "UPDATE REFERENCE";
    public static final String ITEMS = "ITEMS";
    public static final String CREATE_ITEM = "CREATE ITEM";
    public static final String UPDATE_ITEM = "UPDATE ITEM";
    public static final String JOBS = "JOBS";
    public static final String RUNSHEETS = "RUN SHEETS";
    public static final String WORKFLOW = "WORKFLOW";
    public static final String MAINDASHBOARD = "MAIN DASHBOARD";
    public static final String PALLETS = "PALLETS";
    public static final String CREATE_PALLETS = "CREATE PALLETS";
    public static final String UPDATE_PALLETS = "UPDATE PALLETS";
    public static final String CHECKLISTS = "CHECK LISTS";
    public static final String CREATE_VEHICLE = "CREATE VEHICLE";
    public static final String UPDATE_VEHICLE = "UPDATE VEHICLE";
    public static final String VEHICLECHECKLISTS = "VEHICLE CHECK LISTS";
    /**
     * The *FIELD values are mixed-case ids joined by an underscore, unlike their neighbours:
     * VEHICLECHECKLISTS is the spaced label "VEHICLE CHECK LISTS", while VEHICLECHECKLISTSFIELD is
     * "Checklist_Vehicle".
     */
    public static final String VEHICLECHECKLISTSFIELD = "Checklist_Vehicle";
    public static final String TRAILER1CHECKLISTS = "TRAILER1 CHECK LISTS";
    public static final String TRAILER1CHECKLISTSFIELD = "Checklist_Trailer1";
    public static final String TRAILER2CHECKLISTS = "TRAILER2 CHECK LISTS";
    public static final String TRAILER2CHECKLISTSFIELD = "Checklist_Trailer2";
    public static final String COMPARTMENT = "COMPARTMENT";
    public static final String CREATE_SURCHARGES = "CREATE SURCHARGES";
    public static final String UPDATE_SURCHARGES = "UPDATE SURCHARGES";
    /**
     * The name and the value differ here: NAVIGATION_MAP holds just "MAP".
     */
    public static final String NAVIGATION_MAP = "MAP";
    public static final String COPY_LAST_WASH_HISTORY = "COPY LAST WASH HISTORY";
    public static final String CREATE_LAST_WASH_HISTORY = "CREATE LAST WASH HISTORY";
    public static final String DETECT_TEXT = "DETECT TEXT";
    public static final String JOB_DASHBOARD = "JOB DASHBOARD";
    public static final String LAST_WASH_HISTORY = "LAST WASH HISTORY";
    public static final String MOVEMENTS = "MOVEMENTS";
    public static final String SURCHARGES = "SURCHARGES";
    /**
     * Lower case, unlike the labels around it.
     */
    public static final String POD = "pod";
    /**
     * Action paths start again after the labels, under the same prefix.
     * JOB_DOCUMENT_FILE_API_ACTION and JOB_DOCUMENTS_FILE_API_ACTION differ by one letter in their
     * names and end in different segments, jobdocumentfile and jobdocuments.
     */
    public static final String JOB_DOCUMENT_FILE_API_ACTION = "/transport/actions/transportmobility/jobdocumentfile";
    public static final String JOB_DOCUMENTS_FILE_API_ACTION = "/transport/actions/transportmobility/jobdocuments";
    public static final String UPDATE_PODJOBS_API_ACTION = "/transport/actions/transportmobility/updatepodjobs";
    public static final String PHOTO_TEXT_FILE_API_ACTION = "/transport/actions/transportmobility/phototext";
    public static final String UPDATE_PHOTO_TEXT_FILE_API_ACTION = "/transport/actions/transportmobility/updatephototext";
    public static final String RADIO_CHECKBOX_RULES_API_ACTION = "/transport/actions/transportmobility/radiocheckboxrules";
    public static final String CHECKLIST_MANIFEST_API_ACTION = "/transport/actions/transportmobility/checklistmanifest";
    public static final String UPLOAD_PHOTO_API_ACTION = "/transport/actions/transportmobility/uploadphoto";
    /**
     * The singular name DOCUMENT holds the plural text "DOCUMENTS".
     */
    public static final String DOCUMENT = "DOCUMENTS";
    public static final String PHOTOS = "PHOTOS";
    /**
     * Placed after the labels, but it uses the same prefix as the other action paths.
     */
    public static final String SELECTIONS_API_ACTION = "/transport/actions/transportmobility/selections";

    // others
    public static final String ID_SEPARATOR = "-----";
    /**
     * The same empty string that SharedPreferencesService.getValue returns for a missing key.
     */
    public static final String EMPTY = "";

    // status
    public static final String IN_PROGRESS = "In Progress";
    public static final String SUCCESS = "Success";
    public static final String INVALID = "Invalid username or password";

    // data types
    public static final String STRING = "String";
    public static final String DATE = "Date";
    public static final String TIME = "Time";
    public static final String BARCODE = "Barcode";
    public static final String BOOLEAN = "Boolean";
    public static final String NUMBER = "Number";

    // other
    public static final String INVALID_URL = "Invalid URL";
    public static final String LIMITED_ACCESS = "User has limited access to Toby";
    public static final String FAILED_TRANSPORT_MOBILITY = "Failed Transport Mobility";

    // track gps constants
    // The minimum distance to change updates in meters
    public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5 meters

    // The minimum time between updates in milliseconds
    public static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
}
