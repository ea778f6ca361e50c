/*
 * Holds an account name and its password, set once in the constructor and read through two
 * getters.
 */
package garmevik.jedigames.platform;

class AccountInfo {
	private String mAccount;
	private String mPwd;

	public AccountInfo(String account,String pwd){
		this.mAccount = account;
		this.mPwd = pwd;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getPwd() { return mPwd; }
}
