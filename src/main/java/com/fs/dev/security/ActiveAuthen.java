/*
 * Authenticates a user against an LDAP directory by binding with their credentials and then
 * looking up their entry. The constructor reads domain, domain component, organization unit and
 * user-identifier attribute from GlobalVariable keys. authenticate copies these onto a new
 * ActiveDirectory, binds through getConnection, searches with getUser and closes the context. main
 * is a command-line probe that either runs that configured path (-authen) or binds and searches
 * with an ActiveDirectory built from its own options.
 */
package com.fs.dev.security;

import com.fs.bean.util.GlobalVariable;

import javax.naming.ldap.LdapContext;

public class ActiveAuthen {
	private String user;

	private String password;

	private String domain;

	private String domainComponent;

	private String organizationUnit;

	/**
	 * Passed on as ActiveDirectory's uid, so null or blank makes the bind use user@domain instead
	 * of a DN.
	 */
	private String activeUid;

	public String getActiveUid() {
		return activeUid;
	}

	/**
	 用户标识类型 uid or samaccountname
	 */
	public void setActiveUid(String activeUid) {
		this.activeUid = activeUid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomainComponent() {
		return domainComponent;
	}

	public void setDomainComponent(String domainComponent) {
		this.domainComponent = domainComponent;
	}

	public String getOrganizationUnit() {
		return organizationUnit;
	}

	public void setOrganizationUnit(String organizationUnit) {
		this.organizationUnit = organizationUnit;
	}

	public ActiveAuthen() {
		initialize();
	}

	/**
	 * Each setting whose lookup returns null is left unset, except ACTIVE_UID, which is always
	 * assigned, so a missing key sets it to null.
	 */
	private void initialize() {
		String adomain = GlobalVariable.getVariable("ACTIVE_DOMAIN");
		if (adomain != null)
			setDomain(adomain);

		String adc = GlobalVariable.getVariable("ACTIVE_DOMAIN_COMPONENT");

		if (adc != null)
			setDomainComponent(adc);

		String aou = GlobalVariable.getVariable("ACTIVE_ORGANIZATION_UNIT");

		if (aou != null)
			setOrganizationUnit(aou);

		String auid = GlobalVariable.getVariable("ACTIVE_UID");
		setActiveUid(auid);
	}

	/**
	 * Returns whatever getUser finds, which is null when no entry matches; a failed bind or blank
	 * password throws NamingException from getConnection before any search. The finally closes the
	 * context even if the search throws.
	 */
	public ActiveUser authenticate(String user, String password) throws Exception {
		ActiveUser activeUser = null;
		LdapContext ctx = null;
		try {
			ActiveDirectory ad = new ActiveDirectory(getDomain());
			ad.setDC(this.getDomainComponent());
			ad.setOU(this.getOrganizationUnit());
			ad.setUid(getActiveUid());

			ctx = ad.getConnection(user, password);
			activeUser = ad.getUser(user, ctx);
		} finally {
			if (ctx != null)
				ctx.close();
		}

		return activeUser;
	}

	/**
	 -h host:port
	 -ou organization unit
	 -dc domain component
	 -u user
	 -p password
	 -uid user attribute
	 -authen
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {

				String user = null;
				String pwd = null;

				boolean authenticated = false;

				// Starts at localhost:10389 until -h replaces it; each option takes the next
				// argument as its value, and an option given as the last argument is ignored.
				ActiveDirectory ad = new ActiveDirectory("localhost:10389");

				int isz = args.length;
				for (int i = 0; i < isz; i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-h")) {
						if (args.length > (i + 1)) {
							ad.setDomain(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-u")) {
						if (args.length > (i + 1)) {
							user = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-p")) {
						if (args.length > (i + 1)) {
							pwd = args[i + 1];
						}
					} else if (para.equalsIgnoreCase("-ou")) {
						if (args.length > (i + 1)) {
							ad.setOU(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-dc")) {
						if (args.length > (i + 1)) {
							ad.setDC(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-uid")) {
						if (args.length > (i + 1)) {
							ad.setUid(args[i + 1]);
						}
					} else if (para.equalsIgnoreCase("-authen")) {
						authenticated = true;
					}
				}

				if (user == null || pwd == null)
					return;

				// With -authen the options parsed above are not used for the bind; all settings
				// come from GlobalVariable through the constructor.
				if (authenticated) {
					ActiveAuthen authen = new ActiveAuthen();
					ActiveUser u = authen.authenticate(user, pwd);
					System.out.println("active user = " + u);
				} else {
					LdapContext ctx = ad.getConnection(user, pwd);

					System.out.println("connection : " + ctx);

					ActiveUser u = ad.getUser(user, ctx);
					System.out.println("user = " + u);
					ctx.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
