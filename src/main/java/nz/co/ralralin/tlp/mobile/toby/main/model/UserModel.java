/*
 * Holds one user record read from server JSON, mapping mixed-case keys such as "_id",
 * "Sales_Person" and "TOBY" onto fields through @JsonProperty and skipping keys it does not know.
 * Missing strings stay null and missing booleans stay false, while the two BigDecimal getters turn
 * a missing value into zero. The four-argument constructor fills only id, names and active,
 * leaving every other field at its default.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true) public class UserModel implements Serializable {

	@JsonProperty("_id") private String id;

	@JsonProperty("firstname") private String firstName;

	@JsonProperty("lastname") private String lastName;

	/**
	 * A primitive, like restricted, toby, canUpdate and canDelete, so a record without this key
	 * leaves it false rather than null.
	 */
	@JsonProperty("active") private boolean active;

	@JsonProperty("passwordhash") private String passwordHash;

	@JsonProperty("passwordsalt") private String passwordSalt;

	@JsonProperty("remembermehash") private String rememberMeHash;

	/**
	 * May be null when the key is absent; getCacheId reports that case as zero.
	 */
	@JsonProperty("cacheid") private BigDecimal cacheId;

	@JsonProperty("applicationVersion") private String applicationVersion;

	@JsonProperty("Customer") private String customer;

	@JsonProperty("Company") private String company;

	@JsonProperty("Driver") private String driver;

	@JsonProperty("Depot") private String depot;

	@JsonProperty("Sales_Person") private String salesPerson;

	@JsonProperty("Warehouse") private String warehouse;

	@JsonProperty("Restricted") private boolean restricted;

	@JsonProperty("TOBY") private boolean toby;

	@JsonProperty("Entity") private String entity;

	@JsonProperty("PO_Limit") private BigDecimal poLimit;

	@JsonProperty("PO_Supervisor") private String poSupervisor;

	@JsonProperty("Contact") private String contact;

	@JsonProperty("Menu") private String menu;

	@JsonProperty("email") private String email;

	@JsonProperty("canupdate") private boolean canUpdate;

	@JsonProperty("candelete") private boolean canDelete;

	/**
	 * Default constructor
	 */
	public UserModel() {}


	/**
	 * Mock constructor
	 * @param id the user's id
	 * @param firstName the user's first name
	 * @param lastName the user's last name
	 * @param active whether the user is active
	 */
	public UserModel(String id, String firstName, String lastName, boolean active) {
		// Only these four fields are set; email, company, the other flags and the rest stay null
		// or false, and the two BigDecimal getters return zero.
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.active = active;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getFirstName() {
		return firstName;
	}


	public void setFirstName(String value) {
		this.firstName = value;
	}


	public String getLastName() {
		return lastName;
	}


	public void setLastName(String value) {
		this.lastName = value;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String value) {
		this.email = value;
	}


	public boolean getActive() {
		return active;
	}


	public void setActive(boolean value) {
		this.active = value;
	}


	public String getPasswordHash() {
		return passwordHash;
	}


	public void setPasswordHash(String value) {
		this.passwordHash = value;
	}


	public String getPasswordSalt() {
		return passwordSalt;
	}


	public void setPasswordSalt(String value) {
		this.passwordSalt = value;
	}


	public String getRememberMeHash() {
		return rememberMeHash;
	}


	public void setRememberMeHash(String value) {
		this.rememberMeHash = value;
	}


	public BigDecimal getCacheId() {
		// Returns BigDecimal.ZERO when no cache id was set or received, so callers never get null
		// here, though the field itself stays null.
		return (cacheId == null) ? BigDecimal.ZERO : cacheId;
	}


	public void setCacheId(BigDecimal value) {
		this.cacheId = value;
	}


	public String getApplicationVersion() {
		return applicationVersion;
	}


	public void setApplicationVersion(String value) {
		this.applicationVersion = value;
	}


	public String getCustomer() {
		return customer;
	}


	public void setCustomer(String value) {
		this.customer = value;
	}


	public String getCompany() {
		return company;
	}


	public void setCompany(String value) {
		this.company = value;
	}


	public String getDriver() {
		return driver;
	}


	public void setDriver(String value) {
		this.driver = value;
	}


	public String getDepot() {
		return depot;
	}


	public void setDepot(String value) {
		this.depot = value;
	}


	/**
	 * The accessor keeps the JSON key's underscore form, while the field it reads is salesPerson.
	 */
	public String getSales_Person() {
		return salesPerson;
	}


	public void setSales_Person(String value) {
		this.salesPerson = value;
	}


	public String getWarehouse() {
		return warehouse;
	}


	public void setWarehouse(String value) {
		this.warehouse = value;
	}


	public boolean getRestricted() {
		return restricted;
	}


	public void setRestricted(boolean value) {
		this.restricted = value;
	}


	/**
	 * Reads the toby field, whose accessors use the upper-case form of its JSON key.
	 */
	public boolean getTOBY() {
		return toby;
	}


	public void setTOBY(boolean value) {
		this.toby = value;
	}


	public String getEntity() {
		return entity;
	}


	public void setEntity(String value) {
		this.entity = value;
	}


	public BigDecimal getPoLimit() {
		// Same null-to-zero rule as getCacheId: a limit of 250.50 comes back unchanged, while an
		// absent limit comes back as 0.
		return (poLimit == null) ? BigDecimal.ZERO : poLimit;
	}


	public void setPoLimit(BigDecimal value) {
		this.poLimit = value;
	}


	public String getPoSupervisor() {
		return poSupervisor;
	}


	public void setPoSupervisor(String value) {
		this.poSupervisor = value;
	}


	public String getContact() {
		return contact;
	}


	public void setContact(String value) {
		this.contact = value;
	}


	public String getMenu() {
		return menu;
	}


	public void setMenu(String value) {
		this.menu = value;
	}


	/**
	 * Uses the is- prefix, unlike getActive and getRestricted; both forms return the stored
	 * primitive unchanged.
	 */
	public boolean isCanUpdate() {
		return canUpdate;
	}


	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}


	public boolean isCanDelete() {
		return canDelete;
	}


	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

}
