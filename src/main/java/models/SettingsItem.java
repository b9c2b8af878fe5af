package models;

/** One tile of the settings grid (Settings2): its id ("0".."7"), icon, title and current value. */
public class SettingsItem {
	private final String id;
	private final int icon;
	private final String label;
	private final String value;

	public SettingsItem(String id, int icon, String label, String value) {
		this.id = id;
		this.icon = icon;
		this.label = label;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
