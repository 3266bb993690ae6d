package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.model;

/**
 * One app of the more-apps list: its name, its store link and its icon link (kept; the exit
 * list shows a placeholder icon instead of fetching it).
 */
public class AppList {

	/**
	 * Each field stays null until its setter runs.
	 */
	private String appName;
	private String appUrl;
	private String appImage;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAppImage(String appImage) {
		this.appImage = appImage;
	}
}
