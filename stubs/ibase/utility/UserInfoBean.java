/*
 * Stand-in for the application framework's UserInfoBean: the logged-in user's session.
 */
package ibase.utility;

public class UserInfoBean
{
	private String enterprise = "";
	private String transDB = "";
	private String userCountry = "";

	public UserInfoBean(String enterprise, String transDB, String userCountry)
	{
		this.enterprise = enterprise;
		this.transDB = transDB;
		this.userCountry = userCountry;
	}

	public String getEnterprise()
	{
		return enterprise;
	}

	// the data-source name of the user's transaction database
	public String getTransDB()
	{
		return transDB;
	}

	public String getUserCountry()
	{
		return userCountry;
	}
}
