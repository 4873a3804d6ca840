package com.zalvavel.instrumentedtest.common.analytics.tracking;

/**
 * Tracking event: the category, action and label of what happened, the user it happened for and
 * the cloud URL it happened on. It serializes to and from JSON through its getters and setters.
 *
 */
public class TrackingEvent {

	/**
	 * Event category (required when tracked over REST)
	 */
	private String category;

	/**
	 * Event action (required when tracked over REST)
	 */
	private String action;

	/**
	 * Event label
	 */
	private String label;

	/**
	 * User ID
	 */
	private String userId;

	/**
	 * Cloud URL
	 */
	private String cloudUrl;

	/**
	 * Constructor for JSON deserialization
	 */
	public TrackingEvent() {
	}

	/**
	 * Constructor
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param userId
	 * @param cloudUrl
	 */
	public TrackingEvent(String category, String action, String label,
			String userId, String cloudUrl) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.userId = userId;
		this.cloudUrl = cloudUrl;
	}

	// Getters and setters

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCloudUrl() {
		return cloudUrl;
	}

	public void setCloudUrl(String cloudUrl) {
		this.cloudUrl = cloudUrl;
	}

	@Override
	public String toString() {
		return "TrackingEvent [category=" + category + ", action=" + action
				+ ", label=" + label + ", userId=" + userId + ", cloudUrl="
				+ cloudUrl + "]";
	}
}
